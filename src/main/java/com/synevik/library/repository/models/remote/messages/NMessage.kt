/*
 * Describes one chat message as Gson reads it from message lists, send and edit answers, socket
 * events and a chat's lastMessage. Every boolean flag defaults to false and createdAt to an empty
 * TimeData. Three further properties sit outside Gson's automatic mapping and must be filled
 * separately after parsing.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.time.TimeData

/**
 * A chat message as the server sends it. techData, files and attachment are filled by
 * NMessageItemDeserializer, since the server sends them in more than one shape.
 */
data class NMessage(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("chat") var chatId: Int = 0,
    @SerializedName("text") var text: String? = null,
    @SerializedName("value") var value: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("from") var from: String? = null,
    @SerializedName("sender") var sender: NCustomer? = null,
    @SerializedName("createdAt") var createdAt: TimeData = TimeData(),
    @SerializedName("status") var status: Int? = null,
    @SerializedName("read") var isRead: Boolean? = null,
    @SerializedName("edited") var isEdited: Boolean = false,
    @SerializedName("bot") var isBot: Boolean = false,
    @SerializedName("technical") var isTechnical: Boolean = false,
    @SerializedName("hidden") var isHidden: Boolean = false,
    @SerializedName("delivered") var isDelivered: Boolean = false,
    @SerializedName("grouped") var isGrouped: Boolean = false,
    @SerializedName("blocked") var isBlocked: Boolean = false,
    @SerializedName("silent") var isSilent: Boolean = false,
    @SerializedName("pinned") var isPinned: Boolean = false,
    @SerializedName("forwarded") var isForwarded: Boolean = false,
    @SerializedName("template") var isTemplate: Boolean = false,
    @SerializedName("highlighted") var isHighlighted: Boolean = false,
    @SerializedName("last") var isLast: Boolean = false,
    @SerializedName("selectedOption") var selectedOption: String? = null,
    @SerializedName("chatBotId") var chatBotId: String? = null,
    @SerializedName("cid") var cid: String? = null,
    @SerializedName("botParameters") var botParameters: NChatBotParameters? = null,
    @SerializedName("content") var contentItems: List<NContentItem>? = null,
    @SerializedName("videoSource") var videoSource: String? = null,
    @SerializedName("assignedAgent") var assignedAgentId: String? = null,
    @SerializedName("replyId") var replyId: Int? = null,
    @SerializedName("broadcast") var broadcast: NBroadcast? = null
) {
    // @Transient makes the JVM field transient, which Gson skips by default, so this stays null
    // after parsing until code sets it and is never serialized. Because it is outside the primary
    // constructor, it takes no part in equals, hashCode, toString or copy, and copy() drops it.
    @Transient var techData: NTechData? = null
    // Follows the same rule as techData: it is null after plain parsing, ignored by equality, and
    // lost on copy().
    @Transient var files: List<NFile>? = null
    // Follows the same rule again: a copied message comes back without its attachment unless the
    // attachment is set again.
    @Transient var attachment: NMessageAttachment? = null
}
