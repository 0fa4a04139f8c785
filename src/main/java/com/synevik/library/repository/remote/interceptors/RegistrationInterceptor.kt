/*
 * Adds only the product Authorization header from the stored init model, with no session header,
 * before passing the request on.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import okhttp3.Interceptor
import okhttp3.Response

internal class RegistrationInterceptor(
    private val secureRepository: SecureRepository
) : BaseInterceptor() {

    override fun Interceptor.Chain.doIntercept(): Response {
        val request = request()
        // An id of 5 with no secret gives Bearer product="5" secret="".
        val idString = secureRepository.initModel?.id ?: 0
        val secret = secureRepository.initModel?.secret

        val authorizationString = "Bearer product=\"$idString\" secret=\"${secret ?: ""}\""

        return proceed(request.newBuilder()
            .header("Authorization", authorizationString)
            .method(request.method, request.body)
            .build())
    }
}
