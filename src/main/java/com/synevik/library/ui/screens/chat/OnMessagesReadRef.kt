/*
 * Forwards a list of read messages, typed only as Any?, to the fragment's onMessagesRead without
 * any filtering.
 */
package com.synevik.library.ui.screens.chat

internal class OnMessagesReadRef(
    private val receiver: HcChatFragment
) : (List<Any?>) -> Unit {
    override fun invoke(messages: List<Any?>) = onMessagesRead(messages)

    private fun onMessagesRead(messages: List<Any?>) {
        receiver.onMessagesRead(messages)
    }
}
