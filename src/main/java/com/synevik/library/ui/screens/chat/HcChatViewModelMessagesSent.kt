/*
 * Once a message for the current chat is sent, stores it in the view model and pushes an
 * UpdateMessage state so the list shows that message's new data.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.MessageViewState

internal suspend fun HcChatViewModel.onMessagesSent(tempId: Int, message: MessageModel)
{
    if (tempId != this.currentChatId()) return
    this.addMessage(message)
    this.messagesState.setValue(MessageViewState.UpdateMessage(message))
}
