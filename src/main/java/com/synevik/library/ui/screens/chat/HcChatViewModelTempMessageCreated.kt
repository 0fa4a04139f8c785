package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.MessageViewState

internal suspend fun HcChatViewModel.onTempMessageDataCreated(tempId: Int, message: MessageModel)
{
    // Events whose tempId differs from currentChatId() are dropped before publishing.
    if (tempId != this.currentChatId()) return
    this.messagesState.setValue(MessageViewState.NewMessages(listOf(message)))
}
