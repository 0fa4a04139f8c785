/*
 * An immutable set of colors and a text size for theming Markwon output, created only through
 * Builder. Any value left unset keeps its default: Color.BLACK for colors and 1f for the text
 * size.
 */
package com.synevik.library.utils.text

import android.graphics.Color

/**
 * The private constructor means instances come only from Builder.build, which copies the builder's
 * current values. Later setter calls on the same builder do not change an instance already built.
 */
internal class MarkwonThemeHelper private constructor(builder: Builder) {

    val linkColor: Int = builder.linkColor
    val codeTextColor: Int = builder.codeTextColor
    val backgroundColor: Int = builder.backgroundColor
    val quoteColor: Int = builder.quoteColor
    private val headingColor: Int = builder.headingColor
    private val textSize = builder.textSize

    /**
     * Only code in this module can start a builder. Each setter returns the same builder so calls
     * can be chained.
     */
    class Builder internal constructor() {
        var linkColor: Int = Color.BLACK
            private set
        var codeTextColor: Int = Color.BLACK
            private set
        var backgroundColor: Int = Color.BLACK
            private set
        var quoteColor: Int = Color.BLACK
            private set
        var headingColor: Int = Color.BLACK
            private set
        var textSize: Float = 1f
            private set

        fun setTextSize(textSize: Float): Builder {
            this.textSize = textSize
            return this
        }

        fun setQuoteColor(quoteColor: Int): Builder {
            this.quoteColor = quoteColor
            return this
        }

        fun setCodeTextColor(codeTextColor: Int): Builder {
            this.codeTextColor = codeTextColor
            return this
        }

        fun setLinkColor(linkColor: Int): Builder {
            this.linkColor = linkColor
            return this
        }

        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setHeadingColor(headingColor: Int): Builder {
            this.headingColor = headingColor
            return this
        }

        fun build(): MarkwonThemeHelper {
            return MarkwonThemeHelper(this)
        }
    }

    companion object
}
