/*
 * Carries the messages for a list change; single-message cases wrap one item.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.ui.models.messages.MessageModel

internal sealed class MessageViewState(
    val messages: List<MessageModel>,
) {
    /**
     * Throws on an empty list, which only NewMessages can hold.
     */
    val firstMessage get() = messages.first()

    class NewMessages(messages: List<MessageModel>) : MessageViewState(messages)
    class DeleteMessage(message: MessageModel) : MessageViewState(listOf(message))
    class UpdateMessage(message: MessageModel) : MessageViewState(listOf(message))
}
