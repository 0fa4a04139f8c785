/*
 * Turns a list of message parts into a MessageContentBundle that carries four renderings of the
 * same content: plain text, markdown, HTML and a list of SendContentItem blocks. map hands the
 * parts to handleMessageParts, which walks them in order and appends each part to all four
 * accumulators at once. Text parts are walked run by run over their CharacterStyle spans to
 * produce HTML and markdown tags, and spannedToContentItems splits them into styled items. The
 * accumulators live on the instance and build up across calls, so each conversion needs a fresh
 * mapper, as the block-quote branch does for nested parts.
 */
package com.synevik.library.repository.models.mappers.messages.content

import android.text.Spanned
import android.text.SpannedString
import android.text.style.CharacterStyle
import com.synevik.library.repository.remote.messages.model.MessageContentBundle
import com.synevik.library.repository.remote.messages.model.SendContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.text.spans.CustomBoldItalicSpan
import com.synevik.library.utils.text.spans.CustomBoldSpan
import com.synevik.library.utils.text.spans.CustomCodeSpan
import com.synevik.library.utils.text.spans.CustomItalicSpan
import com.synevik.library.utils.text.spans.CustomStrikethroughSpan
import com.synevik.library.utils.text.spans.CustomUnderlineSpan
import com.synevik.library.utils.text.spans.CustomUrlSpan

/**
 * Holds mutable per-conversion state, so an instance is meant for one map call.
 */
internal class MessagePartsToContentMapper :
    Mapper<List<MessagePart>?, MessageContentBundle> {

    /**
     * The four accumulators below are filled side by side, one entry or fragment per handled part,
     * in input order.
     */
    private val contentItems = mutableListOf<SendContentItem>()
    private val markdown = StringBuilder()
    private val html = StringBuilder()
    private val plainText = StringBuilder()

    /**
     * The bundle reflects whatever the accumulators hold after this call, including output from
     * any earlier call on the same instance.
     */
    override suspend fun map(input: List<MessagePart>?): MessageContentBundle {
        handleMessageParts(input)
        return MessageContentBundle(
            text = plainText.toString(),
            content = contentItems,
            markdown = markdown.toString(),
            html = html.toString()
        )
    }

    private suspend fun handleMessageParts(parts: List<MessagePart>?) {
        // Null or empty input leaves every accumulator untouched, so a fresh mapper returns empty
        // strings and an empty content list.
        if (parts.isNullOrEmpty()) return

        parts.forEach { messagePart ->
            when (messagePart) {
                is MessagePart.Text -> {
                    // A non-blank richValue is preferred for its spans; a null or blank one falls
                    // back to the plain value.
                    val spanned = SpannedString.valueOf(
                        messagePart.richValue?.takeUnless { it.isBlank() }
                            ?: messagePart.value
                    )
                    appendHtmlStyles(html, spanned, start = 0, end = spanned.length)
                    // Markdown separates consecutive text parts with a newline only after
                    // something non-blank is already written; HTML gets no separator between
                    // parts.
                    if (markdown.isNotBlank()) {
                        markdown.append("\n")
                    }
                    appendMarkdownStyles(markdown, spanned, start = 0, end = spanned.length)
                    plainText.append(spanned)
                    plainText.append('\n')

                    // Each text part becomes one BLOCK item whose children are the styled runs
                    // from spannedToContentItems.
                    contentItems += SendContentItem(
                        type = HcContentBlock.BLOCK.value,
                        children = spannedToContentItems(SpannedString.valueOf(spanned))
                    )
                }
                is MessagePart.Code -> {
                    // Fences are written on the same line as the code, with no surrounding
                    // newlines.
                    markdown.append("```")
                    markdown.append(messagePart.value)
                    markdown.append("```")
                    plainText.append(messagePart.value)
                    plainText.append('\n')

                    html.append("<code>")
                    appendEscapedHtml(html, messagePart.value, start = 0, end = messagePart.value.length)
                    html.append("</code>")

                    contentItems += SendContentItem(
                        type = HcContentBlock.CODE.value,
                        code = messagePart.value,
                        inline = false
                    )
                }
                is MessagePart.BlockQuote -> {
                    // A separate mapper renders the nested parts so their output doesn't mix with
                    // this instance's buffers; content is null only when values is null.
                    val content = messagePart.values?.let { MessagePartsToContentMapper().map(it) }
                    if (content != null) {
                        // The quote marker is added once, in front of the whole nested rendering,
                        // so an empty values list still yields a bare "> " line.
                        markdown.append("> ${content.markdown}")
                        markdown.append('\n')
                        plainText.append("> ${content.text}")
                        plainText.append('\n')
                        html.append("<blockquote>${content.html}</blockquote>")
                        contentItems += SendContentItem(
                            type = HcContentBlock.BLOCKQUOTE.value,
                            children = content.content
                        )
                    }
                }
                is MessagePart.Image -> {
                    val imageUrl = messagePart.url
                    // The URL serves as both the alt text and the target.
                    markdown.append("![$imageUrl]")
                    markdown.append("($imageUrl)")
                    html.append("<img src=\"")
                    appendEscapedHtmlValue(html, imageUrl)
                    html.append("\"/>")
                    // Unlike text and code parts, no newline follows the URL in plain text.
                    plainText.append(imageUrl)

                    contentItems += SendContentItem(
                        type = HcContentBlock.IMAGE.value,
                        href = imageUrl
                    )
                }
                is MessagePart.Video -> {
                    val videoUrl = messagePart.url
                    // The link text is left empty; only the URL is carried.
                    markdown.append("[]")
                    markdown.append("($videoUrl)")
                    html.append("<a href=\"")
                    appendEscapedHtmlValue(html, videoUrl)
                    html.append("\">")
                    appendEscapedHtmlValue(html, videoUrl)
                    html.append("</a>")
                    plainText.append(videoUrl)

                    contentItems += SendContentItem(
                        type = HcContentBlock.VIDEO.value,
                        href = videoUrl
                    )
                }
                is MessagePart.Story -> {
                    // A story is rendered exactly like a video and is also sent as a VIDEO block.
                    val storyUrl = messagePart.type.url
                    markdown.append("[]")
                    markdown.append("($storyUrl)")
                    html.append("<a href=\"")
                    appendEscapedHtmlValue(html, storyUrl)
                    html.append("\">")
                    appendEscapedHtmlValue(html, storyUrl)
                    html.append("</a>")
                    plainText.append(storyUrl)

                    contentItems += SendContentItem(
                        type = HcContentBlock.VIDEO.value,
                        href = storyUrl
                    )
                }
                is MessagePart.Location -> Unit
                is MessagePart.File -> Unit
                // Parts only received messages have.
                is MessagePart.Bot, is MessagePart.System, is MessagePart.Emoji -> Unit
                is MessagePart.Article -> {
                    // Plain text joins title and URL as "title | url"; the content item refers to
                    // the article only by id with format "article".
                    val article = messagePart.article
                    markdown.append("[${article.title}]")
                    markdown.append("(${article.url})")
                    html.append("<a href=\"")
                    appendEscapedHtmlValue(html, article.url)
                    html.append("\">")
                    appendEscapedHtmlValue(html, article.title)
                    html.append("</a>")
                    plainText.append(article.title)
                    plainText.append(" | ")
                    plainText.append(article.url)

                    contentItems += SendContentItem(
                        type = HcContentBlock.KNOWLEDGE_BASE.value,
                        id = article.id,
                        format = "article"
                    )
                }
            }
        }
    }

    /**
     * Splits styled text into consecutive items at every span boundary. For "Hello world" with one
     * bold span over 6..11 the boundaries are [6, 11]; the loop emits "Hello " as plain text, then
     * "world" with format "b", then stops because start reaches the length.
     */
    private fun spannedToContentItems(spanned: Spanned): List<SendContentItem> {
        // Blank text, including whitespace-only text, is sent as one empty text item rather than
        // its whitespace.
        if (spanned.isBlank()) {
            return listOf(
                SendContentItem(
                    type = HcTextType.TEXT.value,
                    text = ""
                )
            )
        }
        val result = mutableListOf<SendContentItem>()

        // span boundaries in ascending order, each boundary once
        val tagsIndexes = spanned
            .getSpans(0, spanned.length, CharacterStyle::class.java)
            .distinctBy { span -> spanned.getSpanStart(span) to spanned.getSpanEnd(span) }
            .flatMap { span -> listOf(spanned.getSpanStart(span), spanned.getSpanEnd(span)) }
            .sorted()
            .distinct()

        // without styled ranges the whole text is sent as a single item
        var end = tagsIndexes.getOrNull(0)
            ?: return listOf(
                SendContentItem(
                    type = HcTextType.TEXT.value,
                    text = spanned.toString()
                )
            )
        // Groups start at 0, so text before the first boundary forms its own group.
        var start = 0
        // each group runs from the previous boundary to the current one
        while (start < spanned.length) {
            val builder = SendContentItem.Builder()
            // Every span overlapping the current group is applied to the same builder in turn, so
            // overlapping spans all act on one item.
            spanned.getSpans(start, end, CharacterStyle::class.java)
                .toList()
                .forEach { span -> applySpanStyle(builder, span, spanned, start, end) }
            // No recognised span set a type, so the group is sent as plain text.
            if (builder.type == null) {
                builder.type(HcContentBlock.TEXT.value)
                    .text(spanned.subSequence(start, end).toString())
            }
            result.add(builder.build())
            // After the last boundary the text length is used, so trailing unstyled text becomes a
            // final group.
            val next = tagsIndexes.getOrNull(tagsIndexes.indexOf(end) + 1) ?: spanned.length
            // set start position for next group as end of current(previous)
            start = end
            end = next
        }

        return result
    }

    /**
     * Fills the builder for one group according to the span kind; start and end are the group
     * bounds, not the span bounds.
     */
    private fun applySpanStyle(
        builder: SendContentItem.Builder,
        span: CharacterStyle,
        spanned: Spanned,
        start: Int,
        end: Int
    ) {
        when (span) {
            is CustomBoldSpan -> {
                // Bold, italic and bold-italic differ only in the format code: "b", "i" and "ib".
                builder.type(HcContentBlock.TEXT.value)
                    .text(spanned.subSequence(start, end).toString())
                    .format("b")
            }
            is CustomItalicSpan -> {
                builder.type(HcContentBlock.TEXT.value)
                    .text(spanned.subSequence(start, end).toString())
                    .format("i")
            }
            is CustomBoldItalicSpan -> {
                builder.type(HcContentBlock.TEXT.value)
                    .text(spanned.subSequence(start, end).toString())
                    .format("ib")
            }
            is CustomUnderlineSpan, is CustomStrikethroughSpan -> {
                // Underline and strikethrough carry no format code, so they are sent like plain
                // text.
                builder.type(HcContentBlock.TEXT.value)
                    .text(spanned.subSequence(start, end).toString())
            }
            is CustomUrlSpan -> {
                // A link is sent as a CODE-typed item carrying the span's href, with the visible
                // text as its single TEXT child.
                val linkBuilder = builder.type(HcContentBlock.CODE.value).href(span.href)
                val childBuilder = SendContentItem.Builder()
                childBuilder.type(HcContentBlock.TEXT.value)
                    .text(spanned.subSequence(start, end).toString())
                linkBuilder.children(listOf(childBuilder.build()))
            }
            is CustomCodeSpan -> {
                // Inline code keeps the group text in the code field instead of text.
                builder.type(HcContentBlock.CODE.value)
                    .code(spanned.subSequence(start, end).toString())
                    .inline(true)
            }
        }
    }

    /**
     * Walks the text in runs where the set of covering spans does not change; each run is wrapped
     * in opening tags for its spans and closing tags in reverse order, so nesting stays
     * well-formed. Bold over "Hello" and italic over "lo" give "<strong>Hel</strong>" then the
     * "lo" run wrapped in both tags.
     */
    private fun appendHtmlStyles(builder: StringBuilder, spanned: Spanned, start: Int, end: Int) {
        var charIndex = start
        while (charIndex < end) {
            // nextSpanTransition returns the next index where any CharacterStyle span starts or
            // ends, or end if none does, so each pass covers at least one character.
            val lastItemIndex = spanned.nextSpanTransition(charIndex, end, CharacterStyle::class.java)
            val lastTagsIndexes = spanned.getSpans(charIndex, lastItemIndex, CharacterStyle::class.java).toList()
            lastTagsIndexes.forEachIndexed { index, _ ->
                if (lastTagsIndexes[index] is CustomBoldSpan) builder.append("<strong>")
                if (lastTagsIndexes[index] is CustomItalicSpan) builder.append("<em>")
                if (lastTagsIndexes[index] is CustomBoldItalicSpan) builder.append("<strong><em>")
                if (lastTagsIndexes[index] is CustomUnderlineSpan) builder.append("<ins>")
                if (lastTagsIndexes[index] is CustomStrikethroughSpan) builder.append("<del>")
                if (lastTagsIndexes[index] is CustomUrlSpan) {
                    builder.append("<a href=\"")
                    appendEscapedHtmlValue(builder, (lastTagsIndexes[index] as CustomUrlSpan).url)
                    builder.append("\">")
                }
            }

            // Run text is escaped character by character, so literal angle brackets in the message
            // cannot open tags.
            appendEscapedHtml(builder, spanned, charIndex, lastItemIndex)

            // Closing walks the spans backwards so the last tag opened is the first closed; spans
            // of other CharacterStyle kinds add no tags.
            for (index in (lastTagsIndexes.size-1) downTo 0) {
                if (lastTagsIndexes[index] is CustomUrlSpan) builder.append("</a>")
                if (lastTagsIndexes[index] is CustomStrikethroughSpan) builder.append("</del>")
                if (lastTagsIndexes[index] is CustomUnderlineSpan) builder.append("</ins>")
                if (lastTagsIndexes[index] is CustomBoldSpan) builder.append("</strong>")
                if (lastTagsIndexes[index] is CustomItalicSpan) builder.append("</em>")
                if (lastTagsIndexes[index] is CustomBoldItalicSpan) builder.append("</em></strong>")
            }

            charIndex = lastItemIndex
        }
    }

    /**
     * Escapes the five characters that matter inside an attribute or tag body; other characters,
     * including non-ASCII, pass through unchanged. A null value is written as the text "null".
     */
    private fun appendEscapedHtmlValue(builder: StringBuilder, value: Any?) {
        value.toString().forEach { char ->
            when (char) {
                '&' -> builder.append("&amp;")
                '<' -> builder.append("&lt;")
                '>' -> builder.append("&gt;")
                '"' -> builder.append("&quot;")
                '\'' -> builder.append("&#39;")
                else -> builder.append(char)
            }
        }
    }

    /**
     * Every character outside printable ASCII 32..126 becomes a numeric reference, including tab
     * and newline ("&#9;", "&#10;").
     */
    private fun appendEscapedHtml(builder: StringBuilder, text: CharSequence, start: Int, end: Int) {
        // Each branch may consume extra characters, so the index is advanced both inside branches
        // and once at the bottom.
        var index = start
        while (index < end) {
            val char = text[index]
            val isSurrogatePair = char.isHighSurrogate() && index + 1 < end && text[index + 1].isLowSurrogate()
            when {
                char == '<' -> builder.append("&lt;")
                char == '>' -> builder.append("&gt;")
                char == '&' -> builder.append("&amp;")
                // A high and low surrogate are combined into one code point. U+1F600 is written as
                // "&#128512;" rather than two separate halves.
                isSurrogatePair -> {
                    val codePoint = Character.toCodePoint(char, text[index + 1])
                    builder.append("&#").append(codePoint).append(";")
                    // Skips the low surrogate already folded into the code point.
                    index += 1
                }
                // unpaired surrogates are dropped
                char.isSurrogate() -> Unit
                // Checked after the surrogate branches so a paired surrogate is never written as
                // two references; space is code 32 and so reaches the branch below.
                char.code !in 32..126 -> {
                    builder.append("&#").append(char.code).append(";")
                }
                // In a run of spaces, all but the last become &nbsp; and the last stays a breaking
                // space. "a   b" becomes "a&nbsp;&nbsp; b".
                char == ' ' -> {
                    // Consumes the whole run of spaces here, leaving the index on the last one for
                    // the shared increment.
                    while (index + 1 < end && text[index + 1] == ' ') {
                        builder.append("&nbsp;")
                        index += 1
                    }
                    builder.append(' ')
                }
                else -> builder.append(char)
            }
            index += 1
        }
    }

    /**
     * Uses the same run-by-run walk as appendHtmlStyles but writes markdown markers; run text is
     * copied unescaped, so markdown characters in the message keep their meaning.
     */
    private fun appendMarkdownStyles(builder: StringBuilder, spanned: Spanned, start: Int, end: Int) {
        var charIndex = start
        while (charIndex < end) {
            val lastItemIndex = spanned.nextSpanTransition(charIndex, end, CharacterStyle::class.java)
            val lastTagsIndexes = spanned.getSpans(charIndex, lastItemIndex, CharacterStyle::class.java).toList()
            lastTagsIndexes.forEachIndexed { index, _ ->
                if (lastTagsIndexes[index] is CustomBoldSpan) builder.append("**")
                if (lastTagsIndexes[index] is CustomItalicSpan) builder.append("_")
                // Bold-italic opens as "**_" and closes as "_**", keeping the markers mirrored.
                if (lastTagsIndexes[index] is CustomBoldItalicSpan) builder.append("**_")
                if (lastTagsIndexes[index] is CustomUnderlineSpan) {
                    // no markdown syntax for underline
                }
                if (lastTagsIndexes[index] is CustomStrikethroughSpan) {
                    // no markdown syntax for strikethrough
                }
                // The link text opens with "[" here; the "](url)" part is written when the run
                // closes.
                if (lastTagsIndexes[index] is CustomUrlSpan) builder.append("[")
            }

            builder.append(spanned.subSequence(charIndex, lastItemIndex))

            // Markers close in reverse order of opening, matching the HTML walk.
            for (index in (lastTagsIndexes.size - 1) downTo 0) {
                if (lastTagsIndexes[index] is CustomUrlSpan) {
                    builder.append("](")
                    // The URL is copied as is, so a ")" in it ends the markdown link early.
                    builder.append((lastTagsIndexes[index] as CustomUrlSpan).url)
                    builder.append(")")
                }
                if (lastTagsIndexes[index] is CustomStrikethroughSpan) {
                    // no markdown syntax for strikethrough
                }
                if (lastTagsIndexes[index] is CustomUnderlineSpan) {
                    // no markdown syntax for underline
                }
                if (lastTagsIndexes[index] is CustomBoldSpan) builder.append("**")
                if (lastTagsIndexes[index] is CustomItalicSpan) builder.append("_")
                if (lastTagsIndexes[index] is CustomBoldItalicSpan) builder.append("_**")
            }

            // The next run starts where this transition ended, so the runs cover start..end
            // without gaps or overlaps.
            charIndex = lastItemIndex
        }
    }
}
