/*
 * Splits message text into typed MessagePart objects using regex patterns. Callers chain
 * setDefaultType, addSkipPattern and addPattern, then call build. build collects the start and end
 * of each accepted match as boundaries in a sorted set, ignoring matches inside skip ranges and
 * removing the boundaries of matches nested in larger ones. Each span between neighbouring
 * boundaries becomes one part. A part takes the type of the match with exactly its bounds, or the
 * default type otherwise. Text parts go through TextParsingTools. Patterns stay registered across
 * build calls.
 */
package com.synevik.library.utils.text

import com.gapps.library.utils.a
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import java.util.regex.Pattern

internal class PatternPartsBuilder(
    private val textParser: TextParsingTools
) {

    /**
     * Checked in insertion order; when two patterns match the same range, the later pattern's type
     * replaces the earlier one in build's map.
     */
    private val partPatterns: MutableList<PartPatternItem> = mutableListOf()
    private val skipPatterns: MutableList<Pattern> = mutableListOf()
    private var defaultPartType: Class<out MessagePart> = MessagePart.Text::class.java

    inner class PartPatternItem(
        val pattern: Pattern,
        val type: Class<out MessagePart>
    )

    /**
     * Each setter returns this so the calls can be chained before build.
     */
    fun setDefaultType(type: Class<out MessagePart>) = apply { this.defaultPartType = type }

    fun addSkipPattern(pattern: Pattern) = apply { skipPatterns += pattern }

    fun addPattern(pattern: Pattern, type: Class<out MessagePart>) = apply {
        partPatterns += PartPatternItem(pattern, type)
    }

    fun build(text: String, from: MessageModel.From): List<MessagePart> {
        // Keys are IntRange(start, end), and the lookup below uses the same form, so a part gets a
        // pattern type only when its bounds equal a match's bounds.
        val matches = mutableMapOf<IntRange, Class<out MessagePart>>()
        // Starts with 0 so the first part begins at the start of the text even when no match does.
        val splitters = sortedSetOf(0)
        val skippingRanges = skipPatterns.flatMap { it.toRegex().findAll(text).map { it.range }.toList() }
        partPatterns.forEach { item ->
            val matcher = item.pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                // A match is ignored when both its start and end fall inside one skip range: skip
                // range 2..9 drops a match 3..8 but keeps 3..12.
                val isInsideTags = skippingRanges.any { range ->
                    start in range && end in range
                }
                if (isInsideTags) continue
                splitters += listOf(start, end)
                matches.put(IntRange(start, end), item.type)
                // Removes the boundaries of strictly nested matches so the outer match stays one
                // part. Outer 5..20 with inner 8..12 leaves {0, 5, 20} in either order. Matches
                // sharing an endpoint are not treated as nested.
                matches.keys.forEach { range ->
                    if (range.first > start && range.last < end) {
                        splitters -= range.first
                        splitters -= range.last
                    }
                    if (range.first < start && range.last > end) {
                        splitters -= start
                        splitters -= end
                    }
                }
            }
        }
        // Closes the last part at text.length: for "hi" with no matches, the boundaries {0} become
        // {0, 2}, giving one part. A single character always gets its closing boundary.
        if (splitters.last() != text.length || text.length == 1) {
            splitters += text.length
        }
        // Each neighbouring pair of boundaries is one part. For "see ![a](u) ok" with an Image
        // match 4..11, the boundaries {0, 4, 11, 14} give a default part, an Image part and a
        // default part. Empty text leaves only {0} and yields no parts.
        return splitters.zipWithNext { start, end ->
            val range = start until end
            val partType = matches.getOrElse(IntRange(start, end)) { defaultPartType }
            val value = text.slice(range)
            // Only the listed classes produce parts; any other type gives null, and filterNotNull
            // drops that part.
            when (partType) {
                MessagePart.Text::class.java -> {
                    val parsed = textParser.parseMessageText(value, from)
                    // A slice that the parser reports as emoji-only becomes an Emoji part instead
                    // of Text.
                    if (parsed.emojiOnly)
                        MessagePart.Emoji(parsed.spanned)
                    else
                        MessagePart.Text(richValue = parsed.spanned)
                }
                MessagePart.Video::class.java -> {
                    val iframePattern = Regex("(?:<|&lt;)iframe.+((?<=src=\").*?(?=[\"])).+(?:<|&lt;)\\/iframe(?:>|&gt;)")
                    val urlNamePattern = Regex("((?<=src=\").*?(?=[\"]))|((?<=title=\").*?(?=[\"]))")
                    // For an iframe tag, raw or HTML-escaped, src gives the url and title gives
                    // the label, with "🌐 Iframe" when there is no non-blank title. url.a() selects
                    // between a Video part and a markdown link rendered as Text.
                    if (iframePattern.containsMatchIn(value)) {
                        val url = urlNamePattern.findAll(value).map { it.groupValues[1] }.firstOrNull { it.isNotEmpty() } ?: ""
                        val name: String = urlNamePattern.findAll(value).map { it.groupValues[2] }.firstOrNull { it.isNotBlank() } ?: "🌐 Iframe"
                        return@zipWithNext if (url.a()) {
                            MessagePart.Video(url)
                        } else {
                            MessagePart.Text(richValue = textParser.parseMessageText("[$name]($url)", from).spanned)
                        }
                    } else {
                        // Any other video slice is used whole as the url.
                        MessagePart.Video(url = value)
                    }

                }
                MessagePart.Image::class.java -> {
                    // Group 1 is the url inside a markdown image such as ![alt](pic.png "title"),
                    // without the optional quoted title; the whole slice is used when there is no
                    // such match.
                    val urlPattern = Regex("!\\[[^\\]]*\\]\\((.*?)\\s*(\"(?:.*[^\"])\")?\\s*\\)")
                    if (urlPattern.containsMatchIn(value)) {
                        val url = urlPattern.find(value)?.groups?.get(1)?.value
                        MessagePart.Image(url = url ?: value)
                    } else {
                        MessagePart.Image(url = value)
                    }
                }
                // These types ignore the slice and carry freshly constructed models.
                MessagePart.File::class.java -> MessagePart.File(MessageModel.File())
                MessagePart.Location::class.java -> MessagePart.Location(MessageModel.Location())
                MessagePart.Article::class.java -> MessagePart.Article(MessageModel.Article())
                else -> null
            }
        }.filterNotNull()
    }
}
