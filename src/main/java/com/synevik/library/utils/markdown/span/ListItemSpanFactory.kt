package com.synevik.library.utils.markdown.span

import android.content.Context
import android.text.style.LeadingMarginSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

/** A list item: the bullet or number of the factory it replaces, indented by 8 dp more. */
internal class ListItemSpanFactory(
    private val context: Context,
    private val previous: SpanFactory
) : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any {
        val indent = (8 * context.resources.displayMetrics.density).toInt()
        return arrayOf<Any?>(previous.getSpans(configuration, props), LeadingMarginSpan.Standard(indent))
    }
}
