/*
 * Converts a list of remote articles into UI articles in source order. All of them share one
 * KbArticleMapper built with this mapper's locale, so every article's hasMyLocale is checked
 * against the same locale.
 */
package com.synevik.library.repository.models.mappers.kb.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.utils.Mapper

class KbArticlesListMapper(private val kbLocale: String) : Mapper<List<NKbArticle>, List<KbArticle>> {

    override suspend fun map(sourceModel: List<NKbArticle>): List<KbArticle> {
        val articleMapper = KbArticleMapper(kbLocale)

        val result = ArrayList<KbArticle>(sourceModel.size)
        sourceModel.forEach { article ->
            result.add(articleMapper.map(article))
        }

        return result
    }
}
