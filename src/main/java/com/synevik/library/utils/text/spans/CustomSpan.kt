package com.synevik.library.utils.text.spans

/** A link span of the library's own: its url, whether it is underlined, and the href it is sent with. */
interface CustomSpan {
    var url: String
    var underline: Boolean
    fun getLinkUrl(): String
    val href: String
        get() = url
}
