/*
 * Passes the unread chats count to the fragment's onUnreadChatsChanged, and zero is forwarded like
 * any other value.
 */
package com.synevik.library.ui.screens.chat

internal class OnUnreadChatsRef(
    private val receiver: HcChatFragment
) : (Int) -> Unit {
    override fun invoke(count: Int) = onUnreadChatsChanged(count)

    private fun onUnreadChatsChanged(count: Int) {
        receiver.onUnreadChatsChanged(count)
    }
}
