/*
 * Markwon HTML tag handler that styles div and pre tags by their class attribute. A class
 * containing "infobox" in any case gets an InfoBlockSpan in a colour picked from the exact class
 * string; otherwise a class containing "language" gets the theme's CodeBlockSpan. Both spans cover
 * the tag's range from start to end. InfoBlockSpan tints the text in the box colour, pads the
 * box's first and last lines through chooseHeight, and in drawLeadingMargin paints a translucent
 * fill across each line with a solid bar of barWidth on the leading side.
 */
package com.synevik.library.utils.markdown

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan
import androidx.core.graphics.ColorUtils
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.spans.CodeBlockSpan
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.TagHandler

internal class InfoBoxTagHandler : TagHandler() {

    // Pixels, as the span's other sizes; each box type has a colour of its own
    private var barWidth: Int = 10
    private var warningColor: Int = 0xFFEF6C00.toInt()
    private var infoColor: Int = 0xFF1565C0.toInt()
    private var noteColor: Int = 0xFF6A1B9A.toInt()
    private var tipColor: Int = 0xFF2E7D32.toInt()

    private fun renderCodeBlock(
        visitor: MarkwonVisitor,
        tag: HtmlTag
    ) {
        visitor.builder()
            .setSpan(
                CodeBlockSpan(visitor.configuration().theme()),
                tag.start(),
                tag.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun renderInfoBox(
        visitor: MarkwonVisitor,
        infoType: String?,
        tag: HtmlTag
    ) {
        // Matching here is exact and case-sensitive, unlike the contains check in handle, so a
        // class of "InfoBox Tip" reaches this method but gets Color.DKGRAY.
        val color = when (infoType) {
            "infobox tip" -> tipColor
            "infobox info" -> infoColor
            "infobox warning" -> warningColor
            "infobox note" -> noteColor
            else -> Color.DKGRAY
        }

        visitor.builder()
            .setSpan(
                InfoBlockSpan(barWidth, color),
                tag.start(),
                tag.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun handle(
        visitor: MarkwonVisitor,
        renderer: MarkwonHtmlRenderer,
        tag: HtmlTag
    ) {
        // A tag without a class attribute gives null, matches neither branch and gets no span.
        val type = tag.attributes()["class"]

        when {
            // Checked first, so a class holding both words gets only the info box.
            type?.contains("infobox", ignoreCase = true) == true -> {
                renderInfoBox(visitor, type, tag)
            }
            type?.contains("language", ignoreCase = true) == true -> {
                renderCodeBlock(visitor, tag)
            }
        }
    }

    override fun supportedTags(): Collection<String> = setOf(
        "div",
        "pre"
    )

    companion object

    internal class InfoBlockSpan(private val barWidth: Int, private val color: Int) :
        MetricAffectingSpan(), LeadingMarginSpan, LineHeightSpan {

        private val bounds = Rect()
        /**
         * Ascent of the span's first line before padding, reapplied to each later line of the
         * span.
         */
        private var savedAscent: Int = 0
        private val paint = Paint()

        private fun applyColor(paint: TextPaint) {
            paint.color = color
        }

        /**
         * Returns whether the span [o] starts at the given index
         *
         * @param index the index of the char to test
         * @param text  the [Spanned] text holding the span
         */
        private fun isSpanStartAt(index: Int, text: CharSequence, o: Any): Boolean {
            val spanStart = (text as Spanned).getSpanStart(o)
            return spanStart == index
        }

        /**
         * A line's end offset counts its trailing newline, so the span is taken to end on this
         * line when it ends at the line end or one before it; a span end of 20 matches line ends
         * of 20 and 21.
         */
        private fun isSpanEndNear(index: Int, text: CharSequence, o: Any): Boolean {
            val spanEnd = (text as Spanned).getSpanEnd(o)
            return spanEnd == index || spanEnd == index - 1
        }

        override fun chooseHeight(text: CharSequence,
                                  start: Int,
                                  end: Int,
                                  spanstartv: Int,
                                  v: Int,
                                  fm: Paint.FontMetricsInt
        ) {
            val verticalPadding = 50
            val bottomPadding = 100

            // For example, a first line with ascent -30 and top -35 gets ascent -80 and top -85,
            // leaving 50 px of space above the text.
            if (isSpanStartAt(start, text, this)) {
                savedAscent = fm.ascent
                fm.ascent = savedAscent - verticalPadding

                fm.top -= verticalPadding
            } else {
                fm.ascent = savedAscent
            }


            // The last line gets 100 px more below it; drawLeadingMargin later shortens that
            // line's box by 50, so half of this space stays outside the box.
            if (isSpanEndNear(end, text, this)) {
                fm.descent += bottomPadding
                fm.bottom += bottomPadding
            }
        }

        override fun drawLeadingMargin(
            canvas: Canvas,
            p: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout
        ) {
            paint.style = Paint.Style.FILL
            paint.color = ColorUtils.setAlphaComponent(color, 100)
            // For a right-to-left paragraph x is the right edge, so the box runs from one canvas
            // width left of x up to x.
            val left = if (dir > 0) x else (x - canvas.width)
            val right = if (dir > 0) canvas.width else x

            var _bottom = bottom

            if (isSpanEndNear(end, text, this)) _bottom -= 50

            bounds.set(left, top, right, _bottom)
            canvas.drawRect(bounds, paint)

            paint.color = color
            // The bar sits on the leading side of the box, barWidth wide.
            if (dir > 0) bounds.set(left, top, left + barWidth, _bottom) else bounds.set(right - barWidth, top, right, _bottom)
            canvas.drawRect(bounds, paint)
        }

        /**
         * Every line of the box is indented 50 px, which keeps the text off the bar.
         */
        override fun getLeadingMargin(first: Boolean): Int {
            val margin = 50
            return margin
        }

        override fun updateDrawState(ds: TextPaint) {
            applyColor(ds)
        }

        override fun updateMeasureState(p: TextPaint) {
            applyColor(p)
        }
    }
}
