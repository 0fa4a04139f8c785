/*
 * Collects legacy toast, dialog and welcome-message colours as colour resource ids under string
 * keys. LegacyThemeMapper resolves each one and falls back to the new theme's default when a key
 * is absent.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes

@Deprecated("Use core.options.theme.HCSystemAlertsTheme")
class HCSystemAlertsTheme private constructor(values: Map<String, Int>) : HcThemeItem(values) {
    class Builder : HcThemeItem.Builder() {
        fun setToastsBackgroundColor(@ColorRes color: Int) = apply { put("toastsBackgroundColor", color) }
        fun setToastsTextColor(@ColorRes color: Int) = apply { put("toastsTextColor", color) }
        /**
         * Stored as "headerColor", the new theme's field name, and not under the setter's name.
         */
        fun setDialogsHeaderColor(@ColorRes color: Int) = apply { put("headerColor", color) }
        fun setWarningDialogsHeaderColor(@ColorRes color: Int) = apply { put("warningHeaderColor", color) }
        fun setDialogBackgroundColor(@ColorRes color: Int) = apply { put("backgroundColor", color) }
        fun setDialogMessageTextColor(@ColorRes color: Int) = apply { put("messageTextColor", color) }
        fun setDialogAcceptButtonTextColor(@ColorRes color: Int) = apply { put("acceptButtonTextColor", color) }
        fun setDialogCancelButtonTextColor(@ColorRes color: Int) = apply { put("cancelButtonTextColor", color) }
        /**
         * Both welcome setters write "welcomeScreen" keys, which the mapper reads into the new
         * welcomeScreen fields.
         */
        fun setWelcomeMessageBackgroundColor(@ColorRes color: Int) = apply { put("welcomeScreenBackgroundColor", color) }
        fun setWelcomeMessageTextColor(@ColorRes color: Int) = apply { put("welcomeScreenTextColor", color) }
        fun build() = HCSystemAlertsTheme(values.toMap())
    }
}
