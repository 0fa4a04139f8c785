/*
 * Builds one UI chat item from a remote chat record and fills gaps in the record with fixed
 * fallbacks, so the three epoch-millisecond dates, the agent id and the unread count are never
 * null. The last-message text is read from the draft-message store for the chat id. The last
 * message and the customer go through their own mappers, and a missing customer becomes a default
 * user model. Agent ids the chat has communicated with are copied into the new item after it is
 * constructed.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.CustomerTag
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper

internal class NChatDataToChatInfoMapper(
    private val draftMessagesRepository: DraftMessagesRepositoryI,
    private val messageItemMapper: NMessageToMessageItemMapper,
    private val customerMapper: NCustomerToHcUserModelMapper
) : Mapper<NChatData, ChatData> {

    override suspend fun map(value: NChatData): ChatData {
        val id = value.id
        // The last-message text comes from the locally stored draft for this chat id, not from the
        // server record.
        val lastMessageText = draftMessagesRepository.loadDraftMessage(id)
        // Creation time falls back to the last message time; when both are null the item gets 0L,
        // the epoch.
        val createdAt = value.createdAt ?: value.lastMessageAt
        val createdAtLong = createdAt?.time ?: 0L
        val status = value.status
        val chatStatusTimestamp = value.closedAt?.time
        // The sort timestamp prefers dateToSort, then createdAt, without the lastMessageAt
        // fallback used above; e.g. dateToSort null and createdAt null give 0L even when a last
        // message time exists.
        val createdAtTimestamp = value.dateToSort ?: value.createdAt
        val createdAtTimestampLong = createdAtTimestamp?.time ?: 0L
        val lastMessageDateLong = value.lastMessageAt?.time ?: 0L
        val lastMessageItem = value.lastMessage?.let { messageItemMapper.map(it) }

        val userModel = value.customer
            ?.let { customerMapper.map(it) }
            ?: HcUserModel()

        val updatedAtTimestamp = value.updatedAt?.time
        val rating = value.rating
        // -1 marks no current agent, and a missing unread count below likewise becomes -1 rather
        // than 0.
        val currentAgentId = value.agentId ?: -1
        val online = value.customer?.online ?: false
        // A missing heardFrom value becomes Int.MAX_VALUE.
        val heardFromData = value.heardFrom ?: Int.MAX_VALUE
        val lockedByBot = (value.status == 5)
        val isClosed = value.isClosed
        val unreadMessagesCount = value.unreadMessagesCount ?: -1
        // Falls back to the first entry of agentIds; stays null when both are missing or the list
        // is empty.
        val assignedAgentId = value.assignedAgentId ?: value.agentIds?.firstOrNull()
        val title = value.title
        // True whenever a non-blank title exists; null, empty or whitespace-only titles give
        // false.
        val autoTitle = !title.isNullOrBlank()
        val customerTags = value.attributes
            ?.customerTagsData?.map { CustomerTag(it) }
        // Only an explicit true counts; null and false both give false.
        val broadcast = value.broadcast == true
        val createdWith = ChatData.CreatedWith.fromValue(value.createdWith)

        val chatProvider = ChatData.ChatProvider.fromProviderKey(value.providerKey)

        // After construction, any communicatedAgentIds are added to the item's communicatedAgents
        // collection; a null list leaves it as built.
        return ChatData(
            id = id,
            createdAt = createdAtLong,
            status = status,
            statusTimestamp = chatStatusTimestamp,
            createdAtTimestamp = createdAtTimestampLong,
            lastMessageDate = lastMessageDateLong,
            lastMessageItem = lastMessageItem,
            userModel = userModel,
            currentAgentId = currentAgentId,
            lastMessageTimestamp = updatedAtTimestamp,
            rating = rating,
            isOnline = online,
            heardFromData = heardFromData,
            isLockedByBot = lockedByBot,
            isClosed = isClosed,
            unreadMessagesCount = unreadMessagesCount,
            assignedAgentId = assignedAgentId,
            lastMessageText = lastMessageText,
            customerTags = customerTags,
            broadcast = broadcast,
            autoTitled = autoTitle,
            createdWith = createdWith,
            chatProvider = chatProvider
        ).also { item ->
            value.communicatedAgentIds?.also { item.communicatedAgents.addAll(it) }
        }
    }
}
