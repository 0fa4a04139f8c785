/*
 * Counterpart for the initial messages load, where each LoadingState, whatever its payload type,
 * goes unchanged to the fragment's onGotMessagesInitial.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.models.LoadingState

internal class OnMessagesInitialRef(
    private val receiver: HcChatFragment
) : (LoadingState<*>) -> Unit {
    override fun invoke(state: LoadingState<*>) = onGotMessagesInitial(state)

    private fun onGotMessagesInitial(state: LoadingState<*>) {
        receiver.onGotMessagesInitial(state)
    }
}
