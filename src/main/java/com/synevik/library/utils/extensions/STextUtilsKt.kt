/*
 * Builds a SpannableString whose first character is replaced by a tinted icon sized to the text's
 * font metrics. It also formats byte counts as readable sizes.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

import java.util.Locale

import kotlin.math.ln
import kotlin.math.pow

fun Context.createIconBulletText(@DrawableRes iconRes: Int, @ColorInt iconColor: Int, text: String, size: Float): SpannableString {
    val paint = Paint()
    paint.textSize = size
    val fm = paint.getFontMetricsInt()
    val str = SpannableString("* $text")

    val d = ResourcesCompat.getDrawable(resources, iconRes, null)
    if (d != null) {
        // The icon is a square as tall as ascent to bottom, and its span covers only the leading
        // "*" character.
        val height = fm.bottom - fm.ascent
        d.setBounds(0, fm.ascent, height, fm.bottom)
        d.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        val span = ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM)
        str.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return str
}

/**
 * Counts below one unit print as plain bytes. Otherwise the exponent is the floor of the log in
 * that base and picks the prefix, so 1500 with si gives "1.5 kB" and 1536 without si gives "1.5
 * KiB".
 */
fun formatFileSize(bytes: Long, si: Boolean = true): String {
    val unit = if (si) 1000 else 1024
    if (bytes < unit) return "$bytes B"

    val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
    val pre = (if (si) "kMGTPE" else "KMGTPE").get(exp - 1).toString() + if (si) "" else "i"

    return String.format(Locale.ENGLISH, "%.1f %sB", bytes / unit.toDouble().pow(exp.toDouble()), pre)
}
