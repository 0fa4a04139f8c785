package com.synevik.library.utils.extensions

// The colour helpers of ColorsKt.kt as the views call them, on the colour itself.

internal fun Int.getPrimaryTextColor(): Int = getPrimaryTextColor(this)

internal fun Int.getSecondaryTextColor(): Int = getSecondaryTextColor(this)

internal fun Int.withAlpha(amount: Float): Int = withAlpha(this, amount)
