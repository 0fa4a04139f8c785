/*
 * Forwards the Boolean updated flag unchanged to the fragment's onCurrentCustomerUpdated, and
 * false is passed through just as true is.
 */
package com.synevik.library.ui.screens.chat

internal class OnCurrentCustomerRef(
    private val receiver: HcChatFragment
) : (Boolean) -> Unit {
    override fun invoke(updated: Boolean) = onCurrentCustomerUpdated(updated)

    private fun onCurrentCustomerUpdated(updated: Boolean) {
        receiver.onCurrentCustomerUpdated(updated)
    }
}
