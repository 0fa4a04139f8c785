package com.synevik.library.utils.theme_controller

import android.content.Context
import com.synevik.library.core.options.theme.HCTheme

/**
 * Reads the current theme's colours by their paths ("mainColor", "chatArea.backgroundColor"...),
 * and holds the library's fixed colours.
 */
class HcColorDelegate(private val context: Context) {

    private var colors: Map<String, Int?> = emptyMap()

    /** Takes the colours of [theme]. */
    fun b(theme: HCTheme) {
        colors = theme.colorsByKey()
    }

    /** The colour at [key], or null when the theme has none there. */
    fun f(key: String): Int? = colors[key]

    /** The colour at [key], or DEFAULT_COLOR when the theme has none there. */
    fun a(key: String): Int = f(key) ?: DEFAULT_COLOR

    companion object {
        const val S: Int = HCTheme.DEFAULT_MAIN_COLOR
        const val DEFAULT_MAIN_COLOR: Int = S
        const val DEFAULT_COLOR: Int = 0xFF6B7280.toInt()
        const val DEFAULT_TEXT_COLOR: Int = 0xFF1F2328.toInt()
        const val DEFAULT_BACKGROUND_COLOR: Int = 0xFFFFFFFF.toInt()
        const val COLOR_FOR_LIGHT_BACKGROUND: Int = 0xFF1F2328.toInt()
        const val COLOR_FOR_DARK_BACKGROUND: Int = 0xFFFFFFFF.toInt()
        const val INDICATOR_COLOR: Int = S
        const val TINT_COLOR: Int = 0xFF6B7280.toInt()
        const val VIDEO_FILE_TEXT_LABEL: Int = 0xFFFFFFFF.toInt()

        /** Colours of a selected message: background, code text and background, quote, file text and background. */
        const val y0: Int = 0xFFD6E4FF.toInt()
        const val z0: Int = 0xFF1F2328.toInt()
        const val A0: Int = 0xFFBFD3FA.toInt()
        const val B0: Int = 0xFF7FA3EE.toInt()
        const val C0: Int = 0xFF1F2328.toInt()
        const val D0: Int = 0xFFFFFFFF.toInt()

        const val accentColor: Int = 0xFF2EB872.toInt()
        const val offlineColor: Int = 0xFF9AA1AC.toInt()
        const val defaultTextColor: Int = 0xFFFFFFFF.toInt()
        const val popupContentColor: Int = 0xFFFFFFFF.toInt()
        const val previewerNavigationBarColor: Int = 0xFF000000.toInt()
        const val ratingLowColor: Int = 0xFFE5484D.toInt()
        const val ratingMediumColor: Int = 0xFFF5A524.toInt()
        const val ratingHighColor: Int = 0xFF2EB872.toInt()
    }
}
