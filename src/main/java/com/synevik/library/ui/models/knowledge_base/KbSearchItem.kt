package com.synevik.library.ui.models.knowledge_base

/** One result of a knowledge-base search. */
sealed class KbSearchItem {
    data class Category(val category: KbCategory) : KbSearchItem()
    data class Section(val section: KbSection) : KbSearchItem()
    data class Article(val article: KbArticle) : KbSearchItem()
    /** The results count heading the list. */
    object Header : KbSearchItem()
}
