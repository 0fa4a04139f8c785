/*
 * Holds the input panel's and message menu's colours as ARGB values, and the send-button
 * background and attachments icon as drawable resource ids; only the hint and navigation bar
 * colours may be null. HCTheme.colorsByKey exposes four of these colours.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/** The input panel under the messages and the message menu. */
data class HCMessageAreaTheme(
    @ColorInt val backgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val inputFieldTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val inputFieldTextHintColor: Int? = 0xFF9AA1AC.toInt(),
    @ColorInt val outlineColor: Int = 0xFFE1E4E8.toInt(),
    @ColorInt val navigationBarColor: Int? = null,
    val buttonType: ButtonType = ButtonType.ICON,
    @ColorInt val buttonTextColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @DrawableRes val buttonSendBackgroundSelector: Int = R.drawable.c,
    @DrawableRes val attachmentsIcon: Int = R.drawable.z,
    @ColorInt val messageMenuBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val messageMenuSummaryTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val messageMenuIconColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val messageMenuTextColor: Int = 0xFF1F2328.toInt()
) {
    /**
     * Converted from the legacy ButtonType by name, so these constants must match those names.
     */
    enum class ButtonType { ICON, TEXT }
}
