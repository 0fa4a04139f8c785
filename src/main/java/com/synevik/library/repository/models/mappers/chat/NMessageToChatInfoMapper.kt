/*
 * Builds a partial UI chat item from one message. Only the id, creation time, last message,
 * heard-from value and communicated agents are set, and the chat is marked open; other fields keep
 * their ChatData defaults.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.Mapper

internal class NMessageToChatInfoMapper(
    private val textParsingTools: TextParsingTools,
    private val messageItemMapper: NMessageToMessageItemMapper
) : Mapper<NMessage, ChatData> {

    override suspend fun map(value: NMessage): ChatData {
        val messageItem = messageItemMapper.map(value)
        // A chatId of zero or below falls back to the message's own id; e.g. chatId 0 and id 42
        // give chat id 42.
        val id = if (value.chatId <= 0) value.id else value.chatId
        val resultMessageItem = messageItemMapper.map(value)
        val targetDate = value.createdAt.time
        // The chat counts as locked when the mapped sender differs from the current role, which
        // sets heardFromData to 1; otherwise it is Int.MIN_VALUE.
        val isLocked = messageItem.from != textParsingTools.getCurrentRole()
        val heardFromData = if (isLocked) 1 else Int.MIN_VALUE
        // The agent set holds the assigned agent id converted to Int, or is empty when none is
        // assigned.
        val communicatedAgents = value.assignedAgentId
            ?.let { mutableSetOf(it.toInt()) }
            ?: mutableSetOf()

        return ChatData(
            id = id,
            createdAt = targetDate,
            lastMessageItem = resultMessageItem,
            heardFromData = heardFromData,
            communicatedAgents = communicatedAgents,
            // A new message doesn't close its chat
            isClosed = false
        )
    }
}
