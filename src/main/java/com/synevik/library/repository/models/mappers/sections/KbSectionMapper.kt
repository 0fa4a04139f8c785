/*
 * Converts one remote knowledge-base section into the UI section model. Missing optional fields
 * become empty strings, zero counts or empty lists, and nested articles are mapped with this
 * mapper's locale.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.mappers.kb.articles.KbArticlesListMapper
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.utils.Mapper

class KbSectionMapper(private val kbLocale: String) : Mapper<NKbSection, KbSection> {

    override suspend fun map(section: NKbSection): KbSection {
        return KbSection(
            id = section.id,
            position = section.position ?: 0,
            articleCount = section.articleCount ?: 0,
            childCount = section.childCount ?: 0,
            name = section.name ?: "",
            description = section.description ?: "",
            tags = section.tags ?: listOf(),
            slug = section.slug ?: "",
            path = section.path ?: "",
            url = section.url ?: "",
            ratingsCount = section.ratingsCount?.let { KbRatingsCount(it) },
            articles = section.articles?.let { KbArticlesListMapper(kbLocale).map(it) } ?: listOf(),
            categoryId = section.category ?: -1
        )
    }
}
