/*
 * Turns a list of remote chat records into UI chat items, running each element through the
 * single-chat mapper in turn and keeping the input order.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.Mapper

internal class NChatDataListToChatItemsListMapper(
    private val chatInfoMapper: NChatDataToChatInfoMapper,
) : Mapper<List<NChatData>, List<ChatData>> {

    override suspend fun map(value: List<NChatData>): List<ChatData> = value.map {
        chatInfoMapper.map(it)
    }
}
