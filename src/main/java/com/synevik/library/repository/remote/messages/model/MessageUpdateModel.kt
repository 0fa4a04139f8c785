package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class MessageUpdateModel constructor(

    @SerializedName("id")
    private var id: Int? = null,

    @SerializedName("text")
    private var text: String? = null,

    @SerializedName("markdownText")
    private var markdownText: String? = null,

    @SerializedName("emailText")
    private var emailText: String? = null,

    @SerializedName("htmlText")
    private var htmlText: String? = null,

    @SerializedName("content")
    private var content: String? = null
) {
    /** The id is the message's threadId; the new text and markdown come from its parts. */
    constructor(message: MessageOutModel, parts: MessageContentBundle) : this(message.threadId, parts.text, parts.markdown)
}
