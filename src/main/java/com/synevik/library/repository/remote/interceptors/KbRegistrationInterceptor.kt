/*
 * Adds a product Authorization header built from the stored init model. When a user id is stored,
 * it also adds that id as the Session-Token header.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import okhttp3.Interceptor
import okhttp3.Response

internal class KbRegistrationInterceptor(
    private val secureRepository: SecureRepository
) : BaseInterceptor() {

    override fun Interceptor.Chain.doIntercept(): Response {
        val request = request()
        // Without an init model, the header reads product="0" secret="".
        val idString = secureRepository.initModel?.id ?: 0
        val secret = secureRepository.initModel?.secret

        val authorizationString = "Bearer product=\"$idString\" secret=\"${secret ?: ""}\""
        val builder = request.newBuilder()
            .header("Authorization", authorizationString)
            .method(request.method, request.body)

        val authToken = secureRepository.userId
        // The Session-Token header is added only when userId is non-null.
        authToken?.let { builder.header("Session-Token", it) }

        return proceed(builder.build())
    }
}
