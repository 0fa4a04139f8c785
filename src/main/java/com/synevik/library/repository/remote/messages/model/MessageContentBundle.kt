package com.synevik.library.repository.remote.messages.model

/**
 * Content elements are untyped, so readers must check each element's type before use.
 */
class MessageContentBundle(
    val title: String?,
    val content: List<*>,
    val type: String?,
    val langTag: String?
)
