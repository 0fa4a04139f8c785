package com.synevik.library.repository.models.remote.knowledge_base.article

import com.google.gson.annotations.SerializedName

/** A knowledge-base article as the server sends it; hasTranslates lists its locales. */
data class NKbArticle(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("slug") var slug: String? = null,
    @SerializedName("viewers") var viewers: Int = 0,
    @SerializedName("section") var section: Int? = null,
    @SerializedName("category") var category: Int? = null,
    @SerializedName("preview") var preview: String? = null,
    @SerializedName("author") var author: Int? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("createdAt") var createdAt: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("metaDescription") var metaDescription: String? = null,
    @SerializedName("metaKeywords") var metaKeywords: Any? = null,
    @SerializedName("metaTitle") var metaTitle: String? = null,
    @SerializedName("ogImage") var ogImage: Any? = null,
    @SerializedName("ogTitle") var ogTitle: String? = null,
    @SerializedName("ogUrl") var ogUrl: String? = null,
    @SerializedName("previewKey") var previewKey: String? = null,
    @SerializedName("seoVisible") var seoVisible: Boolean? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("updatedAt") var updatedAt: String? = null,
    @SerializedName("ratingsCount") var ratingsCount: Map<String, Int>? = null,
    @SerializedName("hasTranslates") var hasTranslates: List<String>? = null
)
