/*
 * URL span whose address lives in the mutable url property, returned by both getURL and
 * getLinkUrl. Drawing uses the paint's link color and underlines only when underline is true.
 */
package com.synevik.library.utils.text.spans

import android.annotation.SuppressLint
import android.text.TextPaint
import android.text.style.URLSpan

@SuppressLint("ParcelCreator")
class CustomUrlSpan protected constructor() : URLSpan(null as String?), CustomSpan {
    
    /**
     * Must be assigned before getURL or getLinkUrl is called, or reading this lateinit property
     * throws.
     */
    override lateinit var url: String
    override var underline: Boolean = false
    
    override fun getLinkUrl(): String {
        return url
    }
    
    override fun getURL(): String {
        return url
    }
    
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ds.linkColor
        ds.isUnderlineText = underline
    }
}
