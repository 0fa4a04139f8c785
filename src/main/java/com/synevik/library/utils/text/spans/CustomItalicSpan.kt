package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.style.StyleSpan

/** Italic text the customer formatted in the input; sent with its format. */
class CustomItalicSpan : StyleSpan(Typeface.ITALIC)
