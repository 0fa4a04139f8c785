/*
 * Swaps the "_dps_" placeholder in each request URL for the stored domain. It also sets the
 * SDK-Version, User-Agent and Connection headers before passing the request on.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.domain.DomainRepository
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

internal class HostSelectionInterceptor(
    private val domainRepository: DomainRepository
) : BaseInterceptor() {

    override fun Interceptor.Chain.doIntercept(): Response {
        val request = request()
        // Every occurrence of the placeholder is replaced. A missing domain throws IOException,
        // which BaseInterceptor turns into a 999 response.
        val newUrl = domainRepository.get()?.let {
            request.url.toString()
                .replace("_dps_", it)
        } ?: throw IOException("wrong domain: null")

        val httpUrl = newUrl.toHttpUrlOrNull() ?: throw IOException("wrong domain: $newUrl")

        // header() replaces any value already set under the same name.
        val newRequest = request.newBuilder()
            .header(
                "SDK-Version",
                "3.3.8"
            )
            .header(
                "User-Agent",
                "SDK android"
            )
            .header("Connection", "close")
            .url(httpUrl)
            .build()
        return proceed(newRequest)
    }
}
