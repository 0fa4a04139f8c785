/*
 * Builds a partial UI chat item from a socket chat-changed event, carrying the id, dates, status,
 * agent and the locked flag (stored as broadcast). It sets the unread state only when the event
 * reports whether the agent has read the chat.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.Mapper

internal class SChatChangedToChatInfoMapper : Mapper<SChatChanged, ChatData> {

    override suspend fun map(value: SChatChanged): ChatData {
        val id = value.id
        // Both creation fields come from lastMessageAt, with dateToSort taking priority for the
        // sort timestamp; when all are null both are 0L.
        val createdAt = value.lastMessageAt?.time ?: 0L
        val createdAtTimestamp = value.dateToSort ?: value.lastMessageAt
        val createdAtTimestampLong = createdAtTimestamp?.time ?: 0L
        val status = value.status
        val currentAgentId = value.agent
        val lockedByBot = (value.status == 5)
        val locked = value.locked ?: false
        // The current agent is also the only entry of the communicated-agents set.
        val communicatedAgents = mutableSetOf(value.agent)

        return ChatData(
            id = id,
            createdAtTimestamp = createdAtTimestampLong,
            createdAt = createdAt,
            status = status,
            currentAgentId = currentAgentId,
            isLockedByBot = lockedByBot,
            communicatedAgents = communicatedAgents,
            broadcast = locked
        ).apply {
            // readByAgent true gives 0 unread and marks the counter cleared; false gives 1 unread;
            // null leaves both at their defaults.
            value.readByAgent?.also {
                unreadMessagesCount = if (it) 0 else 1
                isUnreadCounterCleared = it
            }
        }
    }
}
