package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt

/** Avatars without a picture: initials in a circle of the placeholder colour. */
data class HCAvatarTheme(
    @ColorInt val avatarPlaceholderBackgroundColor: Int? = null,
    @ColorInt val avatarPlaceholderTextColor: Int? = null,
    val isCustomerAvatarVisible: Boolean = false,
    val useDefaultAvatarColors: Boolean = false
)
