package com.synevik.library.repository.models.remote.knowledge_base.sections

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle

/** A section of a knowledge-base category with its articles. */
data class NKbSection(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("position") var position: Int? = null,
    @SerializedName("articleCount") var articleCount: Int? = null,
    @SerializedName("childCount") var childCount: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("tags") var tags: List<String>? = null,
    @SerializedName("slug") var slug: String? = null,
    @SerializedName("path") var path: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("ratingsCount") var ratingsCount: Map<String, Int>? = null,
    @SerializedName("articles") var articles: List<NKbArticle>? = null,
    @SerializedName("category") var category: Int? = null
)
