/*
 * Renders markdown text into styled spans with Markwon and exposes the result as a CharSequence.
 * Each object builds its Markwon once, with plugins for theme, links, Coil images and an inline
 * parser that turns :code: tokens into EmojiNode. render must run first; until then length is 0
 * and spanned is empty. While rendering, EmojiVisitor adjusts the shared mode counter for every
 * emoji node, and computeEmojiOnly reads it afterwards to set emojiOnly. render can also strip
 * link, size, heading, colour and code spans for plain display.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import coil.Coil
import com.synevik.library.utils.emojify.Emoji
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.dimenToPixelSize
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.RenderProps
import io.noties.markwon.core.CoreProps
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.LinkSpan
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolverDef
import io.noties.markwon.inlineparser.InlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParser
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import java.util.regex.Pattern
import org.commonmark.node.CustomNode
import org.commonmark.node.Image
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.SoftLineBreak

/*
 * CharSequence backed by the Markwon-rendered spans of the given text
 * */
internal class SCharSequence(
    private val context: Context,
    private val theme: MarkwonThemeHelper,
    private val text: String?
) : CharSequence {

    interface Listener {

    }

    private val markwon: Markwon = buildMarkwon()
    var emojiOnly = false
        private set

    /**
     * Counter that EmojiVisitor writes during render and computeEmojiOnly reads afterwards.
     */
    private var mode = 0
    private var styledText: SpannableString? = null

    /**
     * An index outside the rendered text throws IndexOutOfBoundsException.
     */
    fun getCharAt(index: Int): Char = spanned.getOrNull(index) ?: throw IndexOutOfBoundsException()

    override fun get(index: Int): Char = getCharAt(index)

    fun render(removeStyleSpans: Boolean = false): CharSequence? {
        // With null input, the result of any earlier render stays in place.
        if (text == null) return null
        // mode is reset before toMarkdown because the visitor changes it while rendering, and
        // emojiOnly is read only after rendering finishes.
        mode = 0
        styledText = SpannableString(markwon.toMarkdown(text))
        emojiOnly = computeEmojiOnly(text)
        var result: Spanned = spanned
        // Strips the listed style spans while keeping the rendered characters.
        if (removeStyleSpans) {
            val spannable = SpannableString.valueOf(result)
            removeSpans(spannable, LinkSpan::class.java, RelativeSizeSpan::class.java)
            removeSpans(spannable, HeadingSpan::class.java, ForegroundColorSpan::class.java)
            removeSpans(spannable, CodeSpan::class.java)
            result = spannable
        }
        return result
    }

    fun getSpannedLength(): Int = length

    /**
     * Empty text until a render with non-null input has run.
     */
    val spanned: Spanned
        get() = styledText ?: SpannableString.valueOf("")

    override val length: Int
        get() = styledText?.length ?: 0

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return spanned.subSequence(startIndex, endIndex)
    }

    override fun toString(): String {
        return spanned.toString()
    }

    /**
     * mode 0 defers to EmojiUtils, 1 forces true, and any other value gives false. render
     * resets mode before each pass, and EmojiVisitor changes it while rendering.
     */
    private fun computeEmojiOnly(text: String): Boolean = when (mode) {
        0 -> EmojiUtils.isEmoji(text)
        1 -> true
        else -> false
    }

    private fun addEmojiDelimiter(factoryBuilder: MarkwonInlineParser.FactoryBuilder) {
        factoryBuilder
            .addInlineProcessor(EmojiDelimiterProcessor())
            .build()
    }

    inner class CustomPlugin(
        private val context: Context,
        private val theme: MarkwonThemeHelper
    ) : AbstractMarkwonPlugin() {

        override fun configureVisitor(builder: MarkwonVisitor.Builder) {
            // Every soft line break becomes a real newline, so single line breaks in the source
            // survive rendering.
            builder.on(SoftLineBreak::class.java) { visitor, _ ->
                visitor.forceNewLine()
            }
            builder.on(EmojiNode::class.java, EmojiVisitor())
        }

        /**
         * Links become plain URLSpan objects whose destination is required from the render props.
         */
        private fun linkSpan(configuration: MarkwonConfiguration, props: RenderProps): Any {
            val destination = CoreProps.LINK_DESTINATION.require(props)
            return URLSpan(destination)
        }

        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
            builder.setFactory(Link::class.java) { configuration, props -> linkSpan(configuration, props) }
        }

        override fun configureTheme(builder: MarkwonTheme.Builder) {
            // Colours come from MarkwonThemeHelper, and the block quote width comes from
            // dimenToPixelSize(2).
            builder
                .headingBreakHeight(0)
                .codeTextColor(theme.codeTextColor)
                .linkColor(theme.linkColor)
                .codeBackgroundColor(theme.backgroundColor)
                .blockQuoteColor(theme.quoteColor)
                .blockQuoteWidth(context.dimenToPixelSize(2))
        }

    }

    inner class EmojiVisitor : MarkwonVisitor.NodeVisitor<EmojiNode> {
        override fun visit(visitor: MarkwonVisitor, node: EmojiNode) {
            // A known emoji is appended as its Unicode text; otherwise a node with an image url is
            // visited as a markdown Image.
            val emojiString = node.emoji?.emoji
            if (emojiString != null) {
                visitor.builder().append(emojiString)
            } else if (node.imageUrl != null) {
                visitor.visit(node.toImage())
            }
            // A node without siblings raises mode and any other lowers it. ":smile:" alone ends
            // with mode 1 and emojiOnly true, while "hi :smile:" ends with mode -1 and emojiOnly
            // false.
            if (node.next == null && node.previous == null) mode++ else mode--
        }
    }

    inner class EmojiNode() : CustomNode() {

        private var emojiCode = ""

        var emoji: Emoji? = null
            private set

        var imageUrl: String? = null
            private set

        private var altText: String? = null

        /**
         * Looks the code up in EmojiUtils; emoji stays null when the code is unknown.
         */
        constructor(code: String) : this() {
            emojiCode = code
            emoji = EmojiUtils.findEmoji(code)
        }

        /**
         * Image form, rendered through toImage with description as the alt text.
         */
        constructor(image: String, description: String) : this() {
            imageUrl = image
            altText = description
        }

        fun toImage() = Image(imageUrl, altText)

    }

    inner class EmojiDelimiterProcessor : InlineProcessor() {

        /**
         * Matches a short name of word characters or hyphens between colons, e.g. :thumbs-up:.
         */
        private val emojiPattern = Pattern.compile(":([\\w-]+):")

        override fun specialCharacter(): Char = ':'

        override fun parse(): Node? {
            val start = this.index
            // match searches from the current index and moves index past what it finds, or returns
            // null when nothing matches.
            val emojiCode = match(emojiPattern)
            val end = this.index

            if (emojiCode == null) return null
            // A longer advance means the match began after this ':', so the index is moved to just
            // past the ':' and the colon stays plain text.
            if (end - start > emojiCode.length) {
                this.index = start + 1
                return null
            }

            // Drops the surrounding colons: ":smile:" gives "smile".
            val shortNameCode = emojiCode.substring(1, emojiCode.length - 1)
            if (EmojiUtils.hasEmojiCode(shortNameCode)) {
                return EmojiNode(shortNameCode)
            } else {
                // Codes without a known emoji are shown as the logo image
                return EmojiNode("https://assets.example/v2/assets/images/logo.svg", "hc")
            }
        }
    }

    companion object {

        /**
         * Removes every span of each listed class over the whole text.
         */
        fun removeSpans(spannable: Spannable, vararg classes: Class<out Any>) {
            for (clazz in classes) {
                val spans: Array<out Any> = spannable.getSpans(0, spannable.length, clazz)
                for (span in spans) {
                    spannable.removeSpan(span)
                }
            }
        }

    }

    class DensityImageSizeResolver : ImageSizeResolverDef() {
        val density: Float
            get() = densityLazy.value

        private val densityLazy: Lazy<Float> = lazy(LazyThreadSafetyMode.NONE) {
            Resources.getSystem().displayMetrics.density
        }

        /**
         * Every image is a square 22 density-independent units wide, e.g. 44 by 44 pixels at
         * density 2.
         */
        override fun resolveImageSize(drawable: AsyncDrawable): Rect {
            val width = (22 * density).toInt()
            return Rect(0, 0, width, width)
        }
    }

    /**
     * The inline parser plugin receives addEmojiDelimiter, which registers the ':' processor.
     */
    private fun buildMarkwon(): Markwon {
        return Markwon
            .builder(context)
            .usePlugin(CustomPlugin(context, theme))
            .usePlugin(LinkifyPlugin.create())
            .usePlugin(CoilImagesPlugin.create(context, Coil.imageLoader(context)))
            .usePlugin(MarkwonInlineParserPlugin.create(this::addEmojiDelimiter))
            .build()
    }

}
