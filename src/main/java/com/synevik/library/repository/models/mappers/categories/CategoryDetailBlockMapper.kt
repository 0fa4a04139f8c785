/*
 * Flattens a knowledge-base category into an ordered list of display blocks: a header, then for
 * each section a subheader, its articles and possibly a show-all row, then the category's own
 * articles. Articles beyond a section's first three are emitted as collapsed items tied to the
 * section id, and the mapper keeps no state between calls.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.Mapper

class CategoryDetailBlockMapper : Mapper<KbCategory, List<CategoryDetailBlock>> {

    /**
     * These values go into each block's blockType to tell header, subheader, article item and
     * show-all rows apart.
     */
    companion object {
        private val TYPE_HEADER = 0
        private val TYPE_SUBHEADER = 1
        private val TYPE_ITEM = 2
        private val TYPE_SHOW_ALL = 3
    }

    override suspend fun map(category: KbCategory): List<CategoryDetailBlock> {
        val blocks = mutableListOf(
            CategoryDetailBlock(
                blockType = TYPE_HEADER,
                heading = category.title,
                text = category.description
            )
        )

        category.sections.forEach { section ->

            blocks += CategoryDetailBlock(
                blockType = TYPE_SUBHEADER,
                heading = section.title,
                text = section.description,
                sectionId = section.id
            )

            // The first three articles of a section are shown, the rest start collapsed
            val visibleArticles = section.articles.take(3)
            // These are the articles after the third, in order: a section of 5 yields indexes 3
            // and 4, and a section of 3 or fewer yields none.
            val hiddenArticles = if (section.articles.size - 3 > 0)
                section.articles.subList(3, section.articles.size) else
                listOf()

            // Only the last visible article is marked last, and only when nothing is hidden.
            visibleArticles.forEachIndexed { i, article ->
                blocks += CategoryDetailBlock(
                    blockType = TYPE_ITEM,
                    id = article.id,
                    heading = article.title,
                    text = article.url,
                    isLastInSection = i == visibleArticles.lastIndex && hiddenArticles.isEmpty()
                )
            }

            hiddenArticles.forEach {
                blocks += CategoryDetailBlock(
                    blockType = TYPE_ITEM,
                    id = it.id,
                    heading = it.title,
                    text = it.url,
                    parentSectionId = section.id,
                    isCollapsed = true
                )
            }

            // The show-all row carries the hidden count, so 7 articles give showAllTitle = 4.
            if (section.articles.size > 3) {
                blocks += CategoryDetailBlock(
                    blockType = TYPE_SHOW_ALL,
                    showAllTitle = section.articles.size - 3,
                    parentSectionId = section.id
                )
            }
        }

        // The category's own articles follow all sections; the first and last get edge flags, and
        // a lone article gets both.
        category.articles.forEachIndexed { i, article ->
            blocks += CategoryDetailBlock(
                blockType = TYPE_ITEM,
                id = article.id,
                heading = article.title,
                text = article.url,
                isFirstInSection = i == 0,
                isLastInSection = i == category.articles.lastIndex
            )
        }

        return blocks
    }
}
