/*
 * Color helpers that pick black or white text for a background by its luminance, set the alpha of
 * colors and parse color strings without throwing.
 */
@file:JvmName("ColorsKt")

package com.synevik.library.utils.extensions

import android.graphics.Color
import androidx.core.graphics.ColorUtils

fun getSecondaryTextColor(color: Int): Int = textColorFor(color.isLightColor)

fun getPrimaryTextColor(color: Int): Int {
    val isLightColor = color.isLightColor
    val baseColor = if (isLightColor) Color.BLACK else Color.WHITE
    // Light backgrounds get black text at alpha 221; dark ones get fully opaque white.
    val alpha = if (isLightColor) 221 else 255

    return ColorUtils.setAlphaComponent(baseColor, alpha)
}

/**
 * amount is a fraction of full opacity: 0.5 gives 127 after truncation.
 */
fun withAlpha(color: Int, amount: Float): Int = ColorUtils.setAlphaComponent(color, (255 * amount).toInt())

val Int.isLightColor: Boolean
    get() = ColorUtils.calculateLuminance(this) > 0.54

private fun textColorFor(isLight: Boolean) =
    ColorUtils.setAlphaComponent(if (isLight) Color.BLACK else Color.WHITE, 221)

fun parseColorOrNull(string: String): Int? {
    return try {
        Color.parseColor(string)
    } catch (e: Exception) {
        null
    }
}
