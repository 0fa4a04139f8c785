/*
 * Handles an incoming message for the open chat and ignores messages for other chats. Rating
 * requests start the rating flow instead of being listed. Any other message is mapped, stored and
 * shown, and may refresh the chat list or scroll.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.screens.chat.states.MessageViewState

internal suspend fun HcChatViewModel.handleNewMessage(message: NMessage)
{
    if (message.chatId != this.currentChatId()) return
    val mapper = this.messageMappers.messageItemMapper
    val mappedMessage = mapper.map(message)

    // Rating requests are not shown as regular messages
    if (message.type == "request_rating")
    {
        // Falls back to rating 3 when the mapped message has no tech rating.
        handleRequestRating(mappedMessage.tech?.rating ?: 3)
    }
    else
    {
        this.addMessage(mappedMessage)
        this.messagesState.setValue(MessageViewState.NewMessages(listOf(mappedMessage)))

        if (message.replyId != null) this.refreshChatList()
        if (message.isLast) scrollToBottom()
    }
}
