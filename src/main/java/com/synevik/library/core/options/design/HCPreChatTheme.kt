/*
 * Collects the legacy pre-chat form's colours as colour resource ids, and its two drawables as
 * drawable resource ids, under string keys that LegacyThemeMapper reads by the same names.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

@Deprecated("Use core.options.theme.HCPreChatTheme")
class HCPreChatTheme private constructor(values: Map<String, Int>) : HcThemeItem(values) {
    class Builder : HcThemeItem.Builder() {
        fun setButtonContinueBackgroundSelector(@DrawableRes selector: Int) = apply { put("buttonContinueBackgroundSelector", selector) }
        fun setInputFieldTextColor(@ColorRes color: Int) = apply { put("inputFieldTextColor", color) }
        fun setInputFieldTextHintColor(@ColorRes color: Int) = apply { put("inputFieldTextHintColor", color) }
        /**
         * The mapper reads drawable ids with res, not color, so they reach the new theme
         * unresolved.
         */
        fun setInputFieldBackgroundDrawableRes(@DrawableRes drawable: Int) = apply { put("inputFieldBackgroundDrawableRes", drawable) }
        fun setBackgroundColor(@ColorRes color: Int) = apply { put("backgroundColor", color) }
        fun setMessageBackgroundColor(@ColorRes color: Int) = apply { put("messageBackgroundColor", color) }
        fun setMessageTextColor(@ColorRes color: Int) = apply { put("messageTextColor", color) }
        /**
         * Copies the collected values into the built theme.
         */
        fun build() = HCPreChatTheme(values.toMap())
    }
}
