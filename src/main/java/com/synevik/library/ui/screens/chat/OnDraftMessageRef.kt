/*
 * Hands a loaded draft text to the fragment's onDraftMessageLoaded and forwards a null draft as it
 * is.
 */
package com.synevik.library.ui.screens.chat

internal class OnDraftMessageRef(
    private val receiver: HcChatFragment
) : (String?) -> Unit {
    override fun invoke(draft: String?) = onDraftMessageLoaded(draft)

    private fun onDraftMessageLoaded(draft: String?) {
        receiver.onDraftMessageLoaded(draft)
    }
}
