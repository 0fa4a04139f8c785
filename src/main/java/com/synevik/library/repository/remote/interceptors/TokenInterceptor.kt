/*
 * Makes sure each request carries an access token before it goes out. When no token is stored it
 * authenticates; when the token has expired it refreshes, or authenticates if there is no refresh
 * token. Whatever comes back is saved through storeAuthResponse. An AtomicBoolean shared by
 * authenticate and refreshToken lets only one thread at a time talk to AuthApi. If every path
 * fails, the request is still sent with an empty Authorization header.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.models.remote.auth.NAuthResponse
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.Token
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.Response

internal class TokenInterceptor(
    private val api: AuthApi,
    private val domainRepository: DomainRepository,
    private val customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository
) : BaseInterceptor() {

    /**
     * Set while a thread is inside authenticate or refreshToken, and cleared on every exit path of
     * both.
     */
    private var refreshing = AtomicBoolean(false)

    override fun Interceptor.Chain.doIntercept(): Response {
        val accessToken = secureRepository.accessToken
        // Both auth paths return null when the server gives no usable data, and token is then
        // null.
        val token: Token? = when {
            accessToken == null -> {
                val authResponse: NAuthResponse? = authenticate()
                storeAuthResponse(authResponse)
            }
            accessToken.isExpired() -> {
                val savedRefreshToken = secureRepository.refreshToken
                if (savedRefreshToken == null) {
                    storeAuthResponse(authenticate())
                } else {
                    val authResponse = refreshToken(savedRefreshToken, accessToken)
                    storeAuthResponse(authResponse)
                }
            }
            else -> accessToken
        }

        val request = this.request()
        val newRequest = request.newBuilder()
            .header("Authorization", token?.toString() ?: "")
            .method(request.method, request.body)
            .build()
        return proceed(newRequest)
    }

    private fun authenticate(): NAuthResponse? {
        // Blocks the calling network thread in one-second steps while another thread holds
        // refreshing, then holds it until this authentication ends.
        while (!refreshing.compareAndSet(false, true))
            Thread.sleep(1000)

        try {
            val domain = domainRepository.get() ?: throw RuntimeException("Domain not found")
            val phoneNumber = customerRepository.phone
            val (companyId, isFullCompanyId) = customerRepository.getCredentials()
            // A secret is sent only when there is no phone or the company id is full. With a phone
            // and a partial company id, it is null.
            val secret = if (phoneNumber != null && !isFullCompanyId) null else customerRepository.getCompanyId()

            val idString = secureRepository.initModel?.id ?: 0
            val secretString = secureRepository.initModel?.secret
            val authorizationString = "Bearer product=\"$idString\" secret=\"${secretString ?: ""}\""

            // The call is wrapped in a lambda so a thrown exception can retry it exactly once. A
            // second failure returns null.
            val auth = {
                api.authAsync(
                    domain,
                    phoneNumber,
                    secret,
                    companyId,
                    mapOf("Authorization" to authorizationString)
                ).execute().body()
            }

            return try {
                auth()
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    auth()
                } catch (retryError: Exception) {
                    retryError.printStackTrace()
                    null
                }
            }
        } finally {
            // The finally block clears the flag even when the domain lookup throws.
            refreshing.set(false)
        }
    }

    private fun refreshToken(refreshToken: com.synevik.library.repository.storage.local.token.Token, accessToken: com.synevik.library.repository.storage.local.token.Token): NAuthResponse? {
        while (!refreshing.compareAndSet(false, true))
            Thread.sleep(1000)

        return try {
            // The latest stored tokens are used, as another thread may have replaced them meanwhile.
            val it = api.refreshAuthAsync(
                refreshToken = (secureRepository.refreshToken ?: refreshToken).getToken(),
                header = mapOf("Authorization" to (secureRepository.accessToken ?: accessToken).toString())
            ).execute().body() ?: throw IllegalStateException()
            // The flag is cleared before returning on success.
            refreshing.set(false)
            it
        } catch (e: Exception) {
            // The flag must be released before falling back, because authenticate acquires it
            // itself and would wait forever otherwise. A null body also lands here through the
            // IllegalStateException.
            refreshing.set(false)
            authenticate()
        }
    }

    /**
     * Saves the access and refresh tokens and the unread count from a response, then returns the
     * access token. A null response or null data stores no tokens and returns null. A missing
     * domain throws even when the response is null.
     */
    private fun storeAuthResponse(response: NAuthResponse?): Token? {
        val model = response?.data
        val unreadCount = response?.unreadCount
        val domain = domainRepository.get() ?: throw RuntimeException("Domain not found")

        val accessToken = model?.let { Token(domain, it.accessToken, it.expiresIn) }
        // The refresh token takes the same expiresIn value as the access token.
        val refreshToken = model?.let { Token(domain, it.refreshToken, it.expiresIn) }
        accessToken?.let { secureRepository.setToken(domain, it) }
        refreshToken?.let { secureRepository.saveToken(domain, it) }
        unreadCount?.let { customerRepository.unreadCount = it.toInt() }

        return accessToken
    }
}
