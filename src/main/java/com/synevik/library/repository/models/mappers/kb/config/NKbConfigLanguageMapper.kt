package com.synevik.library.repository.models.mappers.kb.config

import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.Mapper

/** A language code to the knowledge base's language. */
class NKbConfigLanguageMapper : Mapper<String, KbConfigData.Language> {
    override suspend fun map(value: String): KbConfigData.Language = KbConfigData.Language(value)
}
