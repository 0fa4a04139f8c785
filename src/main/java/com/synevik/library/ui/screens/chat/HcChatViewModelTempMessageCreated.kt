package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.MessageViewState

internal suspend fun HcChatViewModel.onTempMessageDataCreated(tempId: Int, message: MessageModel)
{
    // Events whose tempId differs from currentChatId() are dropped before publishing.
    if (tempId != this.currentChatId()) return
    // A message with a thread is an edit: its temp data stands for the message it edits.
    if (message.threadId > 0)
    {
        message.id = message.threadId
        this.messagesState.setValue(MessageViewState.UpdateMessage(message))
        return
    }
    this.messagesState.setValue(MessageViewState.NewMessages(listOf(message)))
}
