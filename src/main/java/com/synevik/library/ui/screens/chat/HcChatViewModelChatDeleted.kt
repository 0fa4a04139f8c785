/*
 * Emits a ChatDeleted UI event when the deleted chat is the one currently open; other deletions
 * are ignored.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.ui.screens.chat.states.ChatViewState

internal suspend fun HcChatViewModel.onChatDeleted(data: NChatData)
{
    if (data.id == this.currentChatId())
    {
        this.uiEvents.emit(ChatViewState.ChatDeleted)
    }
}
