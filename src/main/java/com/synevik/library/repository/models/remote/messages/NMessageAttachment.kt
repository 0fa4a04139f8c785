package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** A knowledge-base article attached to a message. */
data class NMessageAttachment(
    @SerializedName("articleId") var articleId: Int? = null,
    @SerializedName("articleTitle") var articleTitle: String? = null,
    @SerializedName("articleUrl") var articleUrl: String? = null
)
