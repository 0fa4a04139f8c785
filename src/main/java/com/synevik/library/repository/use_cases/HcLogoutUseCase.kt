/*
 * Logs the user out in a fixed order: the socket is disconnected first, then a server logout is
 * tried, and local state is cleared whether that call succeeds or throws.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcLogoutUseCase(
    private val remoteRepository: RemoteRepository,
    private val socketRepository: SocketRepository,
    private val domainRepository: DomainRepository,
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    suspend fun logout() {
        socketRepository.disconnect()

        try {
            // The server call is made only when a stored domain is present and not blank.
            if (!domainRepository.get().isNullOrBlank()) {
                remoteRepository.logout()
            }
        } catch (e: Exception) {
            // Remote logout errors are ignored; local data is cleared anyway
        } finally {
            // The stored domain is the key for removing secure data, so with a null domain the
            // secure and customer stores are left as they are and only the memory cache is
            // cleared.
            domainRepository.get()?.let {
                secureRepository.remove(it)
                customerRepository.clear(true)
            }

            memoryRepository.clearCache()
        }
    }
}
