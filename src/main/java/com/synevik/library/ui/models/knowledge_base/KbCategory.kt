package com.synevik.library.ui.models.knowledge_base

/** A knowledge-base category with its own articles and its sections. */
data class KbCategory(
    val id: Int,
    val name: String,
    val title: String,
    val icon: String?,
    val color: String?,
    val background: String?,
    val textColor: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val position: Int?,
    val visibility: String?,
    val description: String,
    val articles: List<KbArticle>,
    val sections: List<KbSection>
)
