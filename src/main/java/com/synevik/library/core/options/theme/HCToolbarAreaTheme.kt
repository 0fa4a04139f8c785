package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/** The toolbar with the agents, and the status bar above it. */
data class HCToolbarAreaTheme(
    @ColorInt val backgroundColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val statusBarColor: Int? = null,
    @ColorInt val outlineColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val agentsTextColor: Int = 0xFFFFFFFF.toInt(),
    @DrawableRes val backButtonDrawableRes: Int = R.drawable.y,
    @DrawableRes val closeButtonDrawableRes: Int = R.drawable.D,
    val avatarTheme: HCAvatarTheme? = null
)
