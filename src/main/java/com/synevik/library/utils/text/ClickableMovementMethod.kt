/*
 * A TextView movement method that fires the first ClickableSpan under a finger lift and never
 * allows selection.
 */
package com.synevik.library.utils.text

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

internal class ClickableMovementMethod : BaseMovementMethod() {
    override fun initialize(widget: TextView, text: Spannable) {
        Selection.removeSelection(text)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return false
            MotionEvent.ACTION_CANCEL -> return false
        }

        // Only a finger lift can trigger a click, and every path returns false.
        if (event.actionMasked != MotionEvent.ACTION_UP) return false
        var x = event.x.toInt()
        var y = event.y.toInt()
        // Converts the touch into layout coordinates. For example, x=120 with 16 px left padding
        // and scrollX 0 becomes 104.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop
        x += widget.scrollX
        y += widget.scrollY
        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        val link = buffer.getSpans(off, off, ClickableSpan::class.java)
        if (link.isNotEmpty()) {
            val maxX = layout.getLineMax(line)
            // A tap past the end of a line maps to the last offset, so this width check stops a
            // span at the line end from firing on blank space.
            if (maxX >= x) {
                link[0].onClick(widget)
            }
        }
        return false
    }

    override fun canSelectArbitrarily(): Boolean = false

    companion object
}
