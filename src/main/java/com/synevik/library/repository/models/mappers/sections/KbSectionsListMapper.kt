/*
 * Maps remote sections to UI sections in the same order, reusing one KbSectionMapper with this
 * locale for every element. An empty input gives an empty list.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.utils.Mapper

class KbSectionsListMapper(private val kbLocale: String) : Mapper<List<NKbSection>, List<KbSection>> {

    override suspend fun map(sections: List<NKbSection>): List<KbSection> {
        val mapper = KbSectionMapper(kbLocale)
        return sections.map { mapper.map(it) }
    }
}
