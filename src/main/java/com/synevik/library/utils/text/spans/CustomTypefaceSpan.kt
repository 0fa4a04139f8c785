/*
 * Typeface span that takes its font from spanTypeface instead of a family name. Drawing and
 * measuring both set it on the paint, so layout widths match the drawn glyphs.
 */
package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

open class CustomTypefaceSpan protected constructor() : TypefaceSpan(null as String?) {
    
    var spanTypeface: Typeface? = null
    
    private fun applyTypeface(paint: TextPaint) {
        paint.typeface = spanTypeface
    }
    
    override fun updateDrawState(paint: TextPaint) {
        applyTypeface(paint)
    }
    
    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }
    
    companion object
}
