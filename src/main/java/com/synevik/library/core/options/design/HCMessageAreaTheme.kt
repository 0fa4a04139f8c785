/*
 * Collects legacy input-panel settings: colours as colour resource ids and two drawables as
 * drawable resource ids, all under string keys, with the button type kept apart. LegacyThemeMapper
 * resolves the colours and copies the drawable ids unchanged.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

@Deprecated("Use core.options.theme.HCMessageAreaTheme")
class HCMessageAreaTheme private constructor(values: Map<String, Int>, val buttonType: ButtonType) : HcThemeItem(values) {

    enum class ButtonType { ICON, TEXT }

    class Builder : HcThemeItem.Builder() {
        /**
         * ICON unless setButtonType is called; it is converted to the new ButtonType by name.
         */
        private var buttonType = ButtonType.ICON

        fun setButtonType(type: ButtonType) = apply { buttonType = type }
        fun setAttachmentsIcon(@DrawableRes icon: Int) = apply { put("attachmentsIcon", icon) }
        fun setButtonSendBackgroundSelector(@DrawableRes selector: Int) = apply { put("buttonSendBackgroundSelector", selector) }
        fun setInputFieldTextColor(@ColorRes color: Int) = apply { put("inputFieldTextColor", color) }
        fun setInputFieldTextHintColor(@ColorRes color: Int) = apply { put("inputFieldTextHintColor", color) }
        /**
         * Stored as "outlineColor", the key the mapper reads, and not under the setter's own name.
         */
        fun setInputOutlineColor(@ColorRes color: Int) = apply { put("outlineColor", color) }
        fun setBackgroundColor(@ColorRes color: Int) = apply { put("backgroundColor", color) }
        fun setMessageMenuBackgroundColor(@ColorRes color: Int) = apply { put("messageMenuBackgroundColor", color) }
        fun setMessageMenuSummaryTextColor(@ColorRes color: Int) = apply { put("messageMenuSummaryTextColor", color) }
        fun setMessageMenuIconColor(@ColorRes color: Int) = apply { put("messageMenuIconColor", color) }
        fun setMessageMenuTextColor(@ColorRes color: Int) = apply { put("messageMenuTextColor", color) }
        /**
         * Copies the values, so later setter calls don't change this theme.
         */
        fun build() = HCMessageAreaTheme(values.toMap(), buttonType)
    }
}
