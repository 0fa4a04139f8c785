package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/** A knowledge-base category with its own articles and its sections. */
data class NKbCategory(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("color") var color: String? = null,
    @SerializedName("background") var background: String? = null,
    @SerializedName("textColor") var textColor: String? = null,
    @SerializedName("createdAt") var createdAt: String? = null,
    @SerializedName("updatedAt") var updatedAt: String? = null,
    @SerializedName("position") var position: Int? = null,
    @SerializedName("visibility") var visibility: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("articles") var articles: List<NKbArticle>? = null,
    @SerializedName("sections") var sections: List<NKbSection>? = null
)
