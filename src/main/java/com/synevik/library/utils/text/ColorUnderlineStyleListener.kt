/*
 * Paints a clickable span with the listener's stored color, or with a random opaque color when the
 * owning builder asks for one. It underlines the span as the builder says.
 */
package com.synevik.library.utils.text

import android.graphics.Color
import android.text.TextPaint
import java.util.Random

/**
 * Class that applies color and underline for a [ClickableSpan]
 */
internal class ColorUnderlineStyleListener : PatternEditableBuilder.SpannableStyleListener() {

    /**
     * This must be assigned before the first draw, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var builder: PatternEditableBuilder

    override fun applyStyle(paint: TextPaint) {
        applyColorAndUnderline(paint)
    }

    fun applyColorAndUnderline(ds: TextPaint) {
        val color =
            if (!builder.randomColor) {
                getColor()
            } else {
                // Red and blue are random from 0 to 255 and green is fixed at 100. The color
                // changes on every redraw.
                Random().run {
                    Color.argb(
                        0xFF,
                        nextInt(256),
                        100,
                        nextInt(256)
                    )
                }
            }
        ds.color = color
        ds.isUnderlineText = builder.underlined
    }
}
