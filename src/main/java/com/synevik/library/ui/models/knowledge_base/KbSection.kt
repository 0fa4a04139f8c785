package com.synevik.library.ui.models.knowledge_base

/** A section of a category with its articles. */
data class KbSection(
    val id: Int,
    val position: Int,
    val articleCount: Int,
    val childCount: Int,
    val name: String,
    val description: String,
    val tags: List<String>,
    val slug: String,
    val path: String,
    val url: String,
    val ratingsCount: KbRatingsCount?,
    val articles: List<KbArticle>,
    /** The category the section belongs to, -1 when the server did not say. */
    val categoryId: Int = -1
) {
    val title: String get() = name
}
