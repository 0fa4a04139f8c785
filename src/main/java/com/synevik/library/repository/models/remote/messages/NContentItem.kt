package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** One item of a message's rich content; blocks and quotes hold children. */
data class NContentItem(
    @SerializedName("type") var type: String? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("format") var format: String? = null,
    @SerializedName("code") var code: String? = null,
    @SerializedName("inline") var inline: Boolean? = null,
    @SerializedName("link") var link: String? = null,
    @SerializedName("imageUrl") var imageUrl: String? = null,
    @SerializedName("width") var width: String? = null,
    @SerializedName("height") var height: String? = null,
    @SerializedName("articleId") var articleId: Int? = null,
    @SerializedName("children") var children: List<NContentItem>? = null
)
