package com.synevik.library.ui.models.knowledge_base

import java.util.Locale

/** The knowledge base's settings and the languages its articles come in. */
data class KbConfigData(
    val url: String?,
    val chatEnabled: Boolean,
    val alias: String?,
    val items: List<Language>
) {
    /** A language by its code, with its name in that language ("Deutsch" for "de"). */
    data class Language(val code: String) {
        val name: String
            get() = Locale.forLanguageTag(code).let { it.getDisplayName(it) }.replaceFirstChar { it.uppercase() }
    }
}
