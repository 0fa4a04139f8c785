/*
 * Function-object form of the fragment's onChatStateChanged, so that code taking a plain
 * (ChatViewState) -> Unit can deliver each state to it.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.screens.chat.states.ChatViewState

internal class OnChatStateChangedRef(
    private val receiver: HcChatFragment
) : (ChatViewState) -> Unit {
    override fun invoke(state: ChatViewState) = onChatStateChanged(state)

    private fun onChatStateChanged(state: ChatViewState) {
        receiver.onChatStateChanged(state)
    }
}
