/*
 * Converts remote knowledge-base configuration into the UI model, copying url, chat flag and alias
 * in that order and turning each language entry into a UI language from its code alone.
 */
package com.synevik.library.repository.models.mappers.kb.config

import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigData
import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigLanguage
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.Mapper

internal class NKbConfigToKbConfigMapper : Mapper<NKbConfigData, KbConfigData> {

    override suspend fun map(data: NKbConfigData): KbConfigData =
        KbConfigData(
            data.url,
            data.chatEnabled,
            data.alias,
            mapLanguages(data.languages)
        )

    private suspend fun mapLanguages(list: List<NKbConfigLanguage>): List<KbConfigData.Language> {
        // One language mapper serves the whole list, and the output keeps input order and size, so
        // an empty list yields an empty list.
        val mapper = NKbConfigLanguageMapper()
        return list.map { mapper.map(it.code) }
    }
}
