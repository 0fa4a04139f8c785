/*
 * Loads one page of messages for a regular or broadcast chat from the remote repository through
 * retryIO, and maps the response's messages into a MessagesDataBundle.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.utils.extensions.retryIO

internal class HcMessagesPageUseCase(
    private val remoteRepository: RemoteRepository,
    private val messageItemMapper: NMessageToMessageItemMapper
) : UseCase {

    suspend fun loadMessagesPage(
        chatId: Int,
        limit: Int,
        page: Int,
        before: Long?,
        isBroadcast: Boolean,
    ): MessagesDataBundle {
        val params = hashMapOf<String, Any?>()
        // Without a before cursor, paging is by offset: limit 20 and page 3 give offset 60. With a
        // cursor, only before is sent and limit and page are ignored.
        if (before == null) {
            params["limit"] = limit
            params["offset"] = page * limit
        } else {
            params["before"] = before
        }
        return retryIO {
            // isBroadcast only picks the endpoint; both receive the same params.
            if (isBroadcast) {
                remoteRepository.getBroadcastChatMessages(chatId, params)
            } else {
                remoteRepository.getChatMessages(chatId, params)
            }
        }.let { NMessageListToMessageItemsListMapper(messageItemMapper).map(it.messages) }
    }
}
