package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel

/** The broadcast data of a received message with its flags. */
internal fun createBroadcast(
    id: Int,
    isScheduled: Boolean,
    isBlocked: Boolean,
    isSilent: Boolean,
    isPinned: Boolean,
    isForwarded: Boolean,
    isTemplate: Boolean,
    isGrouped: Boolean,
    isHighlighted: Boolean
): MessageModel.Broadcast = MessageModel.Broadcast(
    id = id,
    isScheduled = isScheduled,
    isBlocked = isBlocked,
    isSilent = isSilent,
    isPinned = isPinned,
    isForwarded = isForwarded,
    isTemplate = isTemplate,
    isGrouped = isGrouped,
    isHighlighted = isHighlighted
)
