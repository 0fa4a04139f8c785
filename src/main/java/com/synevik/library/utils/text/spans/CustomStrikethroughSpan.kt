package com.synevik.library.utils.text.spans

import android.text.style.StrikethroughSpan

/** Struck-through text the customer formatted in the input; sent with its format. */
class CustomStrikethroughSpan : StrikethroughSpan()
