/*
 * Holds the underline and random-color flags that style listeners read, and the types for styled
 * clickable spans. StyledClickableSpan sends clicks, with the text the span covers, to its item's
 * click listener, and sends drawing to its item's style listener.
 */
package com.synevik.library.utils.text

import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

internal class PatternEditableBuilder {
    var underlined: Boolean = false
        private set
    var randomColor: Boolean = false
        private set

    fun interface SpannableClickedListener {
        fun onSpanClicked(text: String)
    }

    abstract class SpannableStyleListener {
        private var color = 0

        abstract fun applyStyle(ds: TextPaint)

        fun getColor(): Int {
            return color
        }
    }

    /**
     * As an inner class, an item can only be created from a builder instance.
     */
    inner class SpannablePatternItem {

        private var clickListener: SpannableClickedListener? = null
        private var styleListener: SpannableStyleListener? = null

        fun getClickListener(): SpannableClickedListener? {
            return clickListener
        }

        fun getStyleListener(): SpannableStyleListener? {
            return styleListener
        }
    }

    inner class StyledClickableSpan : ClickableSpan() {
        /**
         * Starts as an item with no click or style listener.
         */
        private var patternItem: SpannablePatternItem = SpannablePatternItem()
        override fun onClick(widget: View) {
            if (patternItem.getClickListener() != null) {
                // This assumes the widget is a TextView showing Spanned text. Any other widget
                // throws ClassCastException.
                val spanned = (widget as TextView).text as Spanned
                val spanText = spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this))
                patternItem.getClickListener()?.onSpanClicked(spanText.toString())
            }
            // Redrawing runs updateDrawState again, so a random color is picked again after each
            // click.
            widget.invalidate()
        }

        override fun updateDrawState(ds: TextPaint) {

            // The base ClickableSpan styling is never applied. Without a style listener, the paint
            // keeps the TextView's own color and no underline.
            patternItem.getStyleListener()?.applyStyle(ds)
        }
    }
}
