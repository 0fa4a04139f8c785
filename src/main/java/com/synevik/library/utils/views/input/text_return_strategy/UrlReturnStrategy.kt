package com.synevik.library.utils.views.input.text_return_strategy

/**
 * A link: trimmed, with "https://" put in front when it names no scheme.
 */
class UrlReturnStrategy : TextReturnStrategy {
    override fun toReturnText(text: CharSequence?): String {
        val value = text?.toString()?.trim().orEmpty()
        if (value.isEmpty() || Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(value)) return value
        return "https://$value"
    }
}
