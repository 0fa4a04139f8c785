/*
 * Maps network categories to UI categories in the same order, reusing one category mapper per call
 * that is built with the constructor's locale.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.Mapper

class KbCategoriesListMapper(private val kbLocale: String) :
    Mapper<List<NKbCategory>, List<KbCategory>> {
    override suspend fun map(categories: List<NKbCategory>): List<KbCategory> {
        val categoryMapper = KbCategoryMapper(kbLocale)
        return categories.map {
            categoryMapper.map(it)
        }
    }
}
