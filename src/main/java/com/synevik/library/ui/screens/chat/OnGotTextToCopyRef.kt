/*
 * Passes the non-null text to the fragment's onGotTextToCopy without changing it.
 */
package com.synevik.library.ui.screens.chat

internal class OnGotTextToCopyRef(
    private val receiver: HcChatFragment
) : (String) -> Unit {
    override fun invoke(text: String) = onGotTextToCopy(text)

    private fun onGotTextToCopy(text: String) {
        receiver.onGotTextToCopy(text)
    }
}
