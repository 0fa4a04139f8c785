/*
 * Converts one remote knowledge base article into the UI article model, putting empty strings in
 * place of missing text fields and -1 in place of missing numeric ids. Translation codes become
 * language entries through NKbConfigLanguageMapper. hasMyLocale is set by checking those codes
 * against the locale given at construction.
 */
package com.synevik.library.repository.models.mappers.kb.articles

import com.synevik.library.repository.models.mappers.kb.config.NKbConfigLanguageMapper
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount
import com.synevik.library.utils.Mapper

class KbArticleMapper(private val kbLocale: String) : Mapper<NKbArticle, KbArticle> {

    override suspend fun map(sourceModel: NKbArticle): KbArticle {
        return with(sourceModel) {
            // A null seoVisible becomes false, and ratingsCount stays null when the source has
            // none.
            KbArticle(
                id,
                title ?: "",
                slug ?: "",
                viewers,
                section ?: -1,
                category ?: -1,
                preview ?: "",
                author ?: -1,
                content ?: "",
                createdAt ?: "",
                description,
                metaDescription,
                metaKeywords.toString(),
                metaTitle,
                ogImage.toString(),
                ogTitle,
                ogUrl,
                previewKey ?: "",
                seoVisible == true,
                status ?: "",
                updatedAt ?: "",
                ratingsCount?.let { KbRatingsCount(it) },
                languages = mapLanguages(hasTranslates),
                hasMyLocale = containsLocale(sourceModel)
            )
        }
    }

    private suspend fun mapLanguages(source: List<String>?): List<KbConfigData.Language> {
        // Null and empty translation lists both give no languages.
        if (source.isNullOrEmpty()) return emptyList()

        return NKbConfigLanguageMapper().let { mapper ->
            source.map { mapper.map(it) }
        }
    }

    // An article without a translations list is treated as available in every locale
    private fun containsLocale(source: NKbArticle): Boolean {
        val locale = kbLocale
        val translates = source.hasTranslates ?: return true

        // A list that is present but empty means no translations, so the article does not match
        // the locale: [] gives false, while null gives true.
        if (translates.isEmpty()) return false

        // The match is exact and case-sensitive: with kbLocale "en", ["de","en"] gives true and
        // ["EN"] gives false.
        return translates.any { it == locale }
    }
}
