/*
 * Flattens a knowledge-base search response into one list of search items. Categories, sections
 * and articles each go through their own list mapper, all built with the same locale.
 */
package com.synevik.library.repository.models.mappers.search

import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.kb.articles.KbArticlesListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.utils.Mapper

class KbSearchMapper(private val kbLocale: String) : Mapper<NKbSearchResponse, List<KbSearchItem>> {

    override suspend fun map(response: NKbSearchResponse): List<KbSearchItem> {
        val search = response.data.search

        val categories = KbCategoriesListMapper(kbLocale).map(search.categories)
        val sections = KbSectionsListMapper(kbLocale).map(search.sections)
        val articles = KbArticlesListMapper(kbLocale).map(search.articles)

        // The order is fixed: categories, then sections, then articles, and each group keeps the
        // response order. For example, 2 categories, 1 section and 3 articles give 6 items, with
        // the section at index 2.
        return categories.map { KbSearchItem.Category(it) } + sections.map { KbSearchItem.Section(it) } +
                articles.map { KbSearchItem.Article(it) }
    }
}
