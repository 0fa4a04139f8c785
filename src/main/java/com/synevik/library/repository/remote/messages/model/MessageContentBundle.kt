package com.synevik.library.repository.remote.messages.model

/**
 * A message's content in each form it is sent in: plain text, content items, markdown and HTML.
 */
class MessageContentBundle(
    val text: String?,
    val content: List<SendContentItem>,
    val markdown: String?,
    val html: String?
)
