/*
 * Markwon plugin that shapes how help articles render: it installs span factories for images,
 * headings, blocks and list items, and hands the Listener to the image factory. configure makes
 * HtmlPlugin a requirement and adds InfoBoxTagHandler to it, so div and pre tags with matching
 * classes get info-box or code-block spans. The theme drops the heading break and sets the block
 * margin, and configureVisitor swaps in its own handling of Text nodes.
 */
package com.synevik.library.utils.markdown

import android.content.Context
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.markdown.span.HeadingSpanFactory
import com.synevik.library.utils.markdown.span.ImageSpanFactory
import com.synevik.library.utils.markdown.span.ListItemSpanFactory
import com.synevik.library.utils.markdown.span.NodeSpanFactory
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.html.HtmlPlugin
import org.commonmark.node.Block
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.ListItem
import org.commonmark.node.Text

class HcArticlePlugin internal constructor(
    private val context: Context,
    private val listener: Listener
) : AbstractMarkwonPlugin() {

    internal interface Listener {
        fun onLinkClicked(link: String)
    }

    private val infoBoxTagHandler = InfoBoxTagHandler()

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder
            .setFactory(Image::class.java,
                ImageSpanFactory(listener))
            .setFactory(Heading::class.java, HeadingSpanFactory())
            .setFactory(Block::class.java, NodeSpanFactory())
            .run {
                // requireFactory fetches the ListItem factory registered before this plugin and
                // fails if there is none; the new factory is given it as prevFactory.
                val prevFactory = requireFactory(ListItem::class.java)
                setFactory(ListItem::class.java, ListItemSpanFactory(context, prevFactory))
            }
    }

    override fun configure(registry: MarkwonPlugin.Registry) {
        registry.require(HtmlPlugin::class.java) { it.addHandler(infoBoxTagHandler) }
    }

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        builder
            .headingBreakHeight(0)
            .blockMargin(context.dimenToPixelSize(100))
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(
            Text::class.java,
            object : MarkwonVisitor.NodeVisitor<Text> {
                override fun visit(visitor: MarkwonVisitor, node: Text) {
                    visitText(visitor, node)
                }

                private fun visitText(visitor: MarkwonVisitor, text: Text) {
                    // Intentionally empty: plain text nodes produce no output
                }
            })
    }
}
