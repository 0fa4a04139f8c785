package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.screens.chat.states.ChatViewState

internal class HcChatStateCollector(
    private val fragment: HcChatFragment
) {
    // Collects the view model's chat state flow for as long as the coroutine lives
    suspend fun collectChatState() {
        fragment.viewModelOf()
            .chatStateFlow()
            .collect {
                // Each state goes straight to the fragment's handler; the next one is not
                // collected until this call returns.
                emitState(it)
            }
    }

    private fun emitState(state: ChatViewState) {
        forwardState(state)
    }

    private fun forwardState(state: ChatViewState) {
        applyChatState(state)
    }

    private fun applyChatState(state: ChatViewState) {
        fragment.onChatStateChanged(state)
    }
}
