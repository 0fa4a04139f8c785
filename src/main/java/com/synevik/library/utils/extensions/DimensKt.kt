package com.synevik.library.utils.extensions

import android.content.Context
import android.util.TypedValue

// Moved here from ContextExt.kt, whose other helpers wait for the library's facade.

internal fun Context.dpToPx(dp: Float): Int {
    // The result is truncated: 1.5 dp at density 2.75 is 4.125 px, returned as 4.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()
}

internal fun Context.dimenToPixelSize(dp: Int) = dpToPx(dp.toFloat())
