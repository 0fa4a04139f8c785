package com.synevik.library.utils.markdown.span

import android.graphics.Typeface
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

/** An article heading: bold, from 1.5 times the text size for level 1 down to the text size for level 6. */
internal class HeadingSpanFactory : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any {
        val level = CoreProps.HEADING_LEVEL.get(props, 1).coerceIn(1, 6)
        return arrayOf<Any>(StyleSpan(Typeface.BOLD), RelativeSizeSpan(1.6f - level * 0.1f))
    }
}
