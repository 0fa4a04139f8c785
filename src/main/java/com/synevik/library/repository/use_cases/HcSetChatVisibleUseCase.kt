/*
 * Passes the requested chat visibility to the in-memory repository's chat-enabled flag.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

class HcSetChatVisibleUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun setChatVisible(visible: Boolean) {
        memoryRepository.setChatEnabled(visible)
    }
}
