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
    fun setTheme(theme: HCTheme) {
        colors = theme.colorsByKey()
    }

    /** The colour at [key], or null when the theme has none there. */
    fun findColor(key: String): Int? = colors[key]

    /** The colour at [key], or DEFAULT_COLOR when the theme has none there. */
    fun getColor(key: String): Int = findColor(key) ?: DEFAULT_COLOR

    companion object {
        const val DEFAULT_MAIN_COLOR: Int = HCTheme.DEFAULT_MAIN_COLOR
        const val DEFAULT_COLOR: Int = 0xFF6B7280.toInt()
        const val DEFAULT_TEXT_COLOR: Int = 0xFF1F2328.toInt()
        const val DEFAULT_BACKGROUND_COLOR: Int = 0xFFFFFFFF.toInt()
        const val COLOR_FOR_LIGHT_BACKGROUND: Int = 0xFF1F2328.toInt()
        const val COLOR_FOR_DARK_BACKGROUND: Int = 0xFFFFFFFF.toInt()
        const val INDICATOR_COLOR: Int = DEFAULT_MAIN_COLOR
        const val TINT_COLOR: Int = 0xFF6B7280.toInt()
        const val VIDEO_FILE_TEXT_LABEL: Int = 0xFFFFFFFF.toInt()

        /** Colours of a selected message: background, code text and background, quote, file text and background. */
        const val SELECTED_BACKGROUND_COLOR: Int = 0xFFD6E4FF.toInt()
        const val SELECTED_CODE_TEXT_COLOR: Int = 0xFF1F2328.toInt()
        const val SELECTED_CODE_BACKGROUND_COLOR: Int = 0xFFBFD3FA.toInt()
        const val SELECTED_QUOTE_COLOR: Int = 0xFF7FA3EE.toInt()
        const val SELECTED_FILE_TEXT_COLOR: Int = 0xFF1F2328.toInt()
        const val SELECTED_FILE_BACKGROUND_COLOR: Int = 0xFFFFFFFF.toInt()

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
