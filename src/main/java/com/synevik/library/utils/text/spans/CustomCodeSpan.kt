/*
 * Span that paints backgroundColor behind its text; the measure hook is empty, so glyph metrics
 * and layout stay unchanged.
 */
package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.annotation.ColorInt

class CustomCodeSpan : MetricAffectingSpan() {
    
    @ColorInt var backgroundColor = 0
    
    override fun updateMeasureState(p: TextPaint) {
    
    }
    
    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = backgroundColor
    }
}
