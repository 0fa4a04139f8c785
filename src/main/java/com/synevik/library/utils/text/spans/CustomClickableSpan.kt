/*
 * Clickable span that hands its stored text to clickListener when clicked and draws without an
 * underline; both lateinit properties must be set before a click.
 */
package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CustomClickableSpan : ClickableSpan() {
    
    lateinit var text: String
    lateinit var clickListener: (String) -> Unit
    
    override fun onClick(widget: View) {
        clickListener(text)
    }
    
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
