package com.synevik.library.ui.screens.chat

private class OnDraftMessageRef(
    private val receiver: HcChatFragment
) : (String?) -> Unit {
    /**
     * A null draft is forwarded as is; no default is substituted.
     */
    override fun invoke(draft: String?) = onDraftMessageLoaded(draft)

    private fun onDraftMessageLoaded(draft: String?) {
        receiver.onDraftMessageLoaded(draft)
    }
}
