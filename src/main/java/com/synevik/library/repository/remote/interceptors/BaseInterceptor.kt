/*
 * Wraps every subclass interceptor so the OkHttp chain gets a Response rather than an exception.
 * Subclasses supply doIntercept as an extension on the chain, and intercept calls it inside a try.
 */
package com.synevik.library.repository.remote.interceptors

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

internal abstract class BaseInterceptor: Interceptor {

    abstract fun Interceptor.Chain.doIntercept(): Response

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val response: Response = chain.doIntercept()

            // Reading the body consumes it, so a new response is built with the same code. The
            // error text is carried as both the message and the body.
            if (!response.isSuccessful) {
                val bodyJson = response.body?.string().toString()
                Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(response.code)
                    .message(bodyJson)
                    .body(ResponseBody.create(null, bodyJson))
                    .build()
            } else {
                response
            }

        } catch (e: Exception) {
            // Any exception, including IOExceptions thrown by subclasses, becomes a synthetic
            // response with code 999 and the exception text as the body.
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message("Error")
                .body(ResponseBody.create(null, e.localizedMessage ?: "unknown error"))
                .build()
        }
    }


}
