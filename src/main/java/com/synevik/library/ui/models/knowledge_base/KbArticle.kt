package com.synevik.library.ui.models.knowledge_base

/** A knowledge-base article. hasMyLocale: it is written in the knowledge base's current locale. */
data class KbArticle(
    val id: Int,
    val title: String,
    val slug: String,
    val viewers: Int,
    val section: Int,
    val category: Int,
    val preview: String,
    val author: Int,
    val content: String,
    val createdAt: String,
    val description: String?,
    val metaDescription: String?,
    val metaKeywords: String,
    val metaTitle: String?,
    val ogImage: String,
    val ogTitle: String?,
    val ogUrl: String?,
    val previewKey: String,
    val seoVisible: Boolean,
    val status: String,
    val updatedAt: String,
    val ratingsCount: KbRatingsCount?,
    val languages: List<KbConfigData.Language> = emptyList(),
    val hasMyLocale: Boolean = true
) {
    /** The article's public address. */
    val url: String get() = ogUrl.orEmpty()

    /** The reader's own rating of the article, kept on the device; null until rated. */
    var rating: Int? = null
}
