/*
 * Collects the two placeholder colours of a legacy avatar as colour resource ids;
 * LegacyThemeMapper resolves them into the new HCAvatarTheme, whose other two flags stay false.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes

@Deprecated("Use core.options.theme.HCAvatarTheme")
class HCAvatarTheme private constructor(values: Map<String, Int>) : HcThemeItem(values) {
    class Builder : HcThemeItem.Builder() {
        fun setPlaceholderBackgroundColor(@ColorRes color: Int) = apply { put("placeholderBackgroundColor", color) }
        fun setPlaceholderTextColor(@ColorRes color: Int) = apply { put("placeholderTextColor", color) }
        fun build() = HCAvatarTheme(values.toMap())
    }
}
