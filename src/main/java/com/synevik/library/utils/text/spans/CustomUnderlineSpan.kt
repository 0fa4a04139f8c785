package com.synevik.library.utils.text.spans

import android.text.style.UnderlineSpan

/** Underlined text the customer formatted in the input; sent with its format. */
class CustomUnderlineSpan : UnderlineSpan()
