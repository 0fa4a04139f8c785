/*
 * Function object that delivers each MessageViewState to the fragment's onGotMessage and keeps a
 * strong reference to the fragment for as long as it lives.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.screens.chat.states.MessageViewState

internal class OnGotMessageRef(
    private val receiver: HcChatFragment
) : (MessageViewState) -> Unit {
    override fun invoke(state: MessageViewState) = onGotMessage(state)

    private fun onGotMessage(state: MessageViewState) {
        receiver.onGotMessage(state)
    }
}
