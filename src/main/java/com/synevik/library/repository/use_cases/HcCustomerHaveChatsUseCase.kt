/*
 * Checks whether an initialized customer has any chat by requesting the smallest possible page,
 * then records the answer as the visible flag in memory.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcCustomerHaveChatsUseCase(
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val memoryRepository: InMemoryRepository,
    private val chatsPageUseCase: HcChatsPageUseCase,
) : UseCase {

    suspend fun hasChats(): Boolean {
        // Returns false without touching the visible flag when the customer is not initialized.
        if (!customerInitializedUseCase.isInitialized()) return false

        // Page 0 with limit 1 asks for offset 0 and one item, so a single result is enough to
        // prove a chat exists.
        val result = chatsPageUseCase.loadChatItems(
            page = 0,
            limit = 1
        ).isNotEmpty()

        memoryRepository.setVisible(result)

        return result
    }
}
