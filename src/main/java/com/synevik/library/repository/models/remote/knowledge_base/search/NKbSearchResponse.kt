/*
 * Mirrors the nesting data.search of a search answer, with every level defaulting to an empty
 * object or empty list.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/** What a knowledge-base search found: categories, sections and articles. */
data class NKbSearchResponse(@SerializedName("data") var data: Data = Data()) {
    /**
     * When the search key is absent, the default Search() is kept, so the caller reaches three
     * empty lists instead of a null.
     */
    data class Data(@SerializedName("search") var search: Search = Search())

    /**
     * Categories, sections and articles arrive as separate lists, so one article can appear both
     * here and inside a returned section.
     */
    data class Search(
        @SerializedName("categories") var categories: List<NKbCategory> = emptyList(),
        @SerializedName("sections") var sections: List<NKbSection> = emptyList(),
        @SerializedName("articles") var articles: List<NKbArticle> = emptyList()
    )
}
