package com.synevik.library.ui.models.url

import android.net.Uri

/** A link resolved: an article of a knowledge base (its id and domain), or an unknown link. */
data class ParsedUrl(
    val url: String,
    val type: Type,
    val articleId: Int = 0,
    val domain: String? = null
) {
    enum class Type(val value: String?) {
        ARTICLE("article"),
        UNKNOWN(null);

        companion object {
            fun fromValue(value: String?): Type = values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    companion object {
        /** The link as it is, of unknown type, its domain the first label of its host. */
        fun fromUrl(url: String): ParsedUrl =
            ParsedUrl(url, Type.UNKNOWN, domain = Uri.parse(url).host?.substringBefore("."))
    }
}
