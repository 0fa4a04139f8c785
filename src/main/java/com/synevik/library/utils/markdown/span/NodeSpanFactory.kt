package com.synevik.library.utils.markdown.span

import android.text.style.LineHeightSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

/** A block of an article (paragraph, quote, list) keeps its lines a fifth apart more than the text's own spacing. */
internal class NodeSpanFactory : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any =
        LineHeightSpan { _, _, _, _, _, fm ->
            val extra = (fm.descent - fm.ascent) / 5
            fm.descent += extra
            fm.bottom += extra
        }
}
