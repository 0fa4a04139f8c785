package com.synevik.library.utils.markdown.span

import android.text.style.ClickableSpan
import android.view.View
import com.synevik.library.utils.markdown.HcArticlePlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.image.ImageProps

/** An article image becomes a link that hands the image's address to the listener, which opens it. */
internal class ImageSpanFactory(private val listener: HcArticlePlugin.Listener) : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val destination = ImageProps.DESTINATION.get(props) ?: return null
        return object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onLinkClicked(destination)
        }
    }
}
