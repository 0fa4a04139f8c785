package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

/**
 * The body that creates a chat: its first message, the department chosen and the source it came from.
 */
class ChatOutModel(
    @SerializedName("message") val message: MessageSendModel,
    @SerializedName("department") val department: MessageOutModel.Department?,
    @SerializedName("sourceId") val sourceId: Int?
)
