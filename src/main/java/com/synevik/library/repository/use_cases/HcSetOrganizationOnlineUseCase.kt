/*
 * Stores the organization's online state in the in-memory repository as its notifications-enabled
 * flag.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

class HcSetOrganizationOnlineUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setOrganizationOnline(online: Boolean) {
        memoryRepository.setNotificationsEnabled(online)
    }
}
