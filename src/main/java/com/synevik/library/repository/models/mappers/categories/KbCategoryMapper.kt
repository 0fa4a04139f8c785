/*
 * Converts one network category into a UI category, mapping its nested articles and sections with
 * list mappers for the same locale and defaulting missing text.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.mappers.kb.articles.KbArticlesListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.Mapper

class KbCategoryMapper(private val kbLocale: String) : Mapper<NKbCategory, KbCategory> {
    override suspend fun map(category: NKbCategory): KbCategory {
        // A null article or section list becomes an empty list, so the result never holds null
        // lists.
        val articles = category.articles?.run {
            KbArticlesListMapper(kbLocale).map(this)
        } ?: emptyList()

        val sections = category.sections?.run {
            KbSectionsListMapper(kbLocale).map(this)
        } ?: emptyList()

        // A null name, title or description becomes an empty string; the other fields pass through
        // unchanged in constructor order.
        return KbCategory(
            category.id,
            category.name ?: "",
            category.title ?: "",
            category.icon,
            category.color,
            category.background,
            category.textColor,
            category.createdAt,
            category.updatedAt,
            category.position,
            category.visibility,
            category.description ?: "",
            articles,
            sections
        )
    }

}
