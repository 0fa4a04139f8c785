/*
 * Collects legacy toolbar colours and button drawables as resource ids under string keys, with an
 * optional avatar theme kept apart. LegacyThemeMapper reads them by the same keys.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

@Deprecated("Use core.options.theme.HCToolbarAreaTheme")
class HCToolbarAreaTheme private constructor(values: Map<String, Int>, val avatarTheme: HCAvatarTheme?) : HcThemeItem(values) {
    class Builder : HcThemeItem.Builder() {
        private var avatarTheme: HCAvatarTheme? = null

        fun setBackgroundColor(@ColorRes color: Int) = apply { put("backgroundColor", color) }
        fun setAgentsTextColor(@ColorRes color: Int) = apply { put("agentsTextColor", color) }
        /**
         * The mapper gives this key no fallback, so an unset status bar colour stays null in the
         * new theme.
         */
        fun setStatusBarColor(@ColorRes color: Int) = apply { put("statusBarColor", color) }
        fun setOutlineColor(@ColorRes color: Int) = apply { put("outlineColor", color) }
        fun setBackButtonDrawableRes(@DrawableRes drawable: Int) = apply { put("backButtonDrawableRes", drawable) }
        fun setCloseButtonDrawableRes(@DrawableRes drawable: Int) = apply { put("closeButtonDrawableRes", drawable) }
        fun setAvatarTheme(theme: HCAvatarTheme) = apply { avatarTheme = theme }
        /**
         * Copies the values at build time.
         */
        fun build() = HCToolbarAreaTheme(values.toMap(), avatarTheme)
    }
}
