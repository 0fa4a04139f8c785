/*
 * Emits an Error UI event with the given text only when tempId equals the current chat id.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.screens.chat.states.ChatViewState

internal suspend fun HcChatViewModel.onMessageError(tempId: Int, message: String)
{
    if (tempId == this.currentChatId())
    {
        this.uiEvents.emit(ChatViewState.Error(message))
    }
}
