/*
 * Forwards LoadingState updates of any payload type to the fragment's onGotMessagesContinues;
 * because of the star projection, the payload type is not checked here.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.models.LoadingState

internal class OnMessagesContinuesRef(
    private val receiver: HcChatFragment
) : (LoadingState<*>) -> Unit {
    override fun invoke(state: LoadingState<*>) = onGotMessagesContinues(state)

    private fun onGotMessagesContinues(state: LoadingState<*>) {
        receiver.onGotMessagesContinues(state)
    }
}
