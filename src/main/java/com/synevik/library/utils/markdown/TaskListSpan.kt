/*
 * Leading-margin span for task-list items that indents every line by the theme's block margin
 * times indentUnit and draws the icon once, on the line where the span starts, with
 * LastLineSpacingSpan adding spacing after the last line.
 */
package com.synevik.library.utils.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.style.LeadingMarginSpan
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.LastLineSpacingSpan
import io.noties.markwon.utils.LeadingMarginUtils

internal class TaskListSpan(
    private val theme: MarkwonTheme,
    private val icon: Drawable,
    private val iconSize: Int,
    lastLineSpacing: Int,
    private val indentUnit: Int
) : LastLineSpacingSpan(lastLineSpacing), LeadingMarginSpan {

    override fun drawLeadingMargin(
        c: Canvas,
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
        if (first) {
            if (LeadingMarginUtils.selfStart(start, text, this)) {
                val save = c.save()
                try {
                    val length = bottom - top
                    // Only the vertical offset uses this size: a 40 px line gives 30 and an offset
                    // of 5, while the icon itself is drawn iconSize square.
                    val iconLength = (length * .75F + .5f).toInt()
                    val offset = ((length - iconLength) / 2).toFloat()

                    // In right-to-left text the icon sits to the left of x.
                    val left = if (dir > 0) x else x - iconSize
                    icon.setBounds(0, 0, iconSize, iconSize)
                    c.translate(left.toFloat(), (top + offset))
                    icon.draw(c)
                } finally {
                    // Restoring in finally undoes the translate even when drawing throws.
                    c.restoreToCount(save)
                }
            }
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return theme.getBlockMargin() * indentUnit
    }
}
