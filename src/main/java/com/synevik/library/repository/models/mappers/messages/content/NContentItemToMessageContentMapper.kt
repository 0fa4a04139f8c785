/*
 * Turns a message's content items into one flat list of UI message parts. map sends each item to
 * parseItem, which picks a branch from the item's block type: plain text goes through
 * TextBundleToMessagePartMapper, compound blocks are joined into one markdown-like string and
 * split again by the placeholder parser, images become Story or Image parts, and quotes recurse
 * into their children. The flag passed down is true only when the message has exactly one content
 * item, and it decides whether an emoji-only result may stay an Emoji part. Unknown types and
 * items missing their required field add no parts.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

internal class NContentItemToMessageContentMapper(
    private val textParserFactory: TextParserFactory,
    private val textBundleToMessagePartMapper: TextBundleToMessagePartMapper,
) : Mapper<MMessageContent, List<MessagePart>> {

    private suspend fun parseBlock(
        item: NContentItem,
        pb: MessageModel.BotParameters?,
        role: MessageModel.From,
        flag: Boolean,
    ): List<MessagePart>? {
        // With no children the block returns null, which map turns into an empty list.
        val blocks = item.children ?: return null

        val text = buildString {
            blocks.forEach { block ->
                val type = HcTextType.fromValue(block.type)
                val text = when (type) {
                    HcTextType.TEXT -> {
                        val text = block.text ?: ""
                        // When bot parameters are present, the bot-specific formatter is used and
                        // the block's own format letters are ignored.
                        if (pb != null) {
                            textParserFactory.formatText(text, pb)
                        } else {
                            applyFormatting(text, block.format)
                        }
                    }
                    // A code child with null code adds nothing to the string.
                    HcTextType.CODE -> formatCode(block.code, block.inline) ?: ""
                    // The visible text is the last child's text, falling back to the link itself.
                    HcTextType.LINK -> formatLink(block.link, block.children)
                }

                append(text)
            }
        }

        // Every child's output is joined into one string before parsing, so the markers from
        // neighbouring children are parsed together.
        val messageParts = textParserFactory.defaultParserPlaceholderStrategy.parse(role, text)

        // A lone emoji only stays an emoji part when it is the only part
        return messageParts.map { part ->
            if (part is MessagePart.Emoji && (!flag || messageParts.size > 1)) {
                MessagePart.Text(richValue = part.value)
            } else {
                part
            }
        }
    }

    private suspend fun parseText(text: String, role: MessageModel.From, flag: Boolean): MessagePart {
        return textBundleToMessagePartMapper.map(
            TextBundle(role, flag, text)
        )
    }

    /**
     * Inline null or false gives a fenced block with triple backticks.
     */
    private fun formatCode(
        content: String?,
        inline: Boolean?,
    ): String? {
        if (content == null) return null

        return if (inline == true) {
            "`$content`"
        } else {
            "```$content```"
        }
    }

    // Wraps the trimmed text in markdown markers, keeping the surrounding whitespace outside of them
    private fun applyFormatting(text: String, format: String?): String {
        if (format.isNullOrBlank()) return text

        // Worked case: "  hi " with format "ib" becomes "*hi*", then "***hi***", then "  ***hi***
        // ", so later letters wrap outermost and unknown letters are skipped. For all-whitespace
        // text both indices are -1, so the whitespace is dropped and only the markers are left.
        val firstNonWhiteSpaceIndex = text.indexOfFirst { !it.isWhitespace() }
        val lastNonWhiteSpaceIndex = text.indexOfLast { !it.isWhitespace() }

        val textWithoutWhiteSpaces = text.trim()
        val whiteSpacesStart = if (firstNonWhiteSpaceIndex != -1) {
            text.substring(0, firstNonWhiteSpaceIndex)
        } else {
            ""
        }

        val whiteSpacesEnd = if (lastNonWhiteSpaceIndex != -1) {
            text.substring(lastNonWhiteSpaceIndex + 1, text.length)
        } else {
            ""
        }

        val sb = StringBuilder(textWithoutWhiteSpaces)
        format.forEach { char ->
            when (char) {
                'i' -> {
                    sb.insert(0, "*")
                    sb.append("*")
                }
                'b' -> {
                    sb.insert(0, "**")
                    sb.append("**")
                }
                's' -> {
                    sb.insert(0, "~~")
                    sb.append("~~")
                }
            }
        }

        sb.insert(0, whiteSpacesStart)
        sb.append(whiteSpacesEnd)

        return sb.toString()
    }

    private fun formatLink(link: String?, children: List<NContentItem>?): String {
        // A null link drops the children's text as well.
        return if (link == null) {
            ""
        } else {
            "[${children?.lastOrNull()?.text ?: link}]($link)"
        }
    }

    private suspend fun parseItem(
        item: NContentItem,
        pb: MessageModel.BotParameters?,
        role: MessageModel.From,
        flag: Boolean,
    ): List<MessagePart>? {
        // Types that fromValue maps to no handled case fall through to null.
        return when (HcContentBlock.fromValue(item.type)) {

            HcContentBlock.TEXT -> {
                // Missing text gives an empty list; map treats this the same as null.
                val text = item.text ?: return listOf()

                listOf(parseText(text, role, flag))
            }

            HcContentBlock.BLOCK -> parseBlock(item, pb, role, flag)

            HcContentBlock.CODE -> {
                val code = item.code ?: return listOf()

                listOf(MessagePart.Code(code))
            }

            HcContentBlock.IMAGE -> {
                val width = item.width
                val height = item.height
                val url = item.imageUrl ?: return null

                // Width and height must both be present for a Story part, yet each may still end
                // up null when its string is not numeric.
                if (width != null && height != null) {
                    val type = MessagePart.Story.Type.Instagram(
                        url,
                        width.toIntOrNull(),
                        height.toIntOrNull()
                    )

                    listOf(MessagePart.Story(type))
                } else {
                    listOf(MessagePart.Image(url))
                }
            }

            HcContentBlock.BLOCKQUOTE -> {
                val blocks = item.children ?: return null

                val data: MutableList<MessagePart> = mutableListOf()

                // Children are parsed with flag false, so TEXT and BLOCK children inside a quote
                // always yield Text rather than Emoji parts.
                blocks.forEach { block ->
                    val item = parseItem(block, pb, role, false) ?: listOf()
                    data.addAll(item)
                }

                // A quote whose children produced no parts is dropped entirely.
                if (data.isEmpty()) return null

                listOf(MessagePart.BlockQuote(data))
            }

            HcContentBlock.KNOWLEDGE_BASE -> {
                val article = item.articleId ?: return null

                listOf(MessagePart.Article(MessageModel.Article(article)))
            }

            else -> null
        }
    }

    override suspend fun map(content: MMessageContent): List<MessagePart> {
        val pb: MessageModel.BotParameters? = content.botParameters

        return content
            .contentItems
            .map { item ->
                val role = content.senderRole
                // This is computed per item, but its value is the same for every item of the
                // message.
                val flag = content.contentItems.size == 1
                val parts = parseItem(item, pb, role, flag)

                // Null results become empty lists so that flatten keeps only real parts.
                return@map parts ?: listOf()
            }
            .flatten()
    }
}
