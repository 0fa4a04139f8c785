/*
 * Describes a sent-message payload as Gson maps it, where several JSON keys differ from property
 * names: chat for chatId, subject for emailSubject and file for the files list. Its File mirrors
 * MessageOutModel.File field for field.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class MessageSendModel(
    @SerializedName("text") var text: String? = null,
    @SerializedName("chat") var chatId: Int? = null,
    @SerializedName("markdownText") var markdownText: String? = null,
    @SerializedName("emailText") var emailText: String? = null,
    @SerializedName("htmlText") var htmlText: String? = null,
    @SerializedName("subject") var emailSubject: String? = null,
    @SerializedName("content") var content: List<SendContentItem>? = null,

    @SerializedName("type") var type: String = "",
    @SerializedName("from") var from: String = "agent",
    @SerializedName("createdAt") var createdAt: String = "",
    @SerializedName("file") var files: List<File>? = null,
    @SerializedName("cid") var cid: String = ""
) {

    class File(
        @SerializedName("cdn_name") val cdnName: String?,
        @SerializedName("extension") val extension: String?,
        @SerializedName("original_filename") val originalName: String?,
        @SerializedName("size") val size: Long?,
        @SerializedName("resource_type") val resourceType: String?
    ) {
        /**
         * Copies the five serialized fields of an outgoing file and leaves its uri behind.
         */
        constructor(file: MessageOutModel.File) : this(
            file.cdnName,
            file.extension,
            file.originalName,
            file.size,
            file.resourceType
        )

    }
}
