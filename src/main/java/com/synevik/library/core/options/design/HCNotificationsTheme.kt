/*
 * Holds the legacy notification colour and avatar theme. LegacyThemeMapper copies the colour as it
 * is and uses only the avatar's placeholder colours.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt

@Deprecated("Use core.options.theme.HCNotificationsTheme")
class HCNotificationsTheme private constructor(
    values: Map<String, Int>,
    val avatarTheme: HCAvatarTheme?,
    @ColorInt val color: Int?
) : HcThemeItem(values) {
    class Builder : HcThemeItem.Builder() {
        private var avatarTheme: HCAvatarTheme? = null
        /**
         * Null unless setColor is called, and the new theme then keeps a null colour.
         */
        private var color: Int? = null

        fun setAvatarTheme(theme: HCAvatarTheme) = apply { avatarTheme = theme }

        /** Unlike the other legacy colours, an ARGB colour value, not a resource. */
        fun setColor(@ColorInt color: Int) = apply { this.color = color }
        fun build() = HCNotificationsTheme(values.toMap(), avatarTheme, color)
    }
}
