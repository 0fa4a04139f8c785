/*
 * Two shortcuts that set the popup's colours and then show it: one shows a fixed icon with a
 * single content colour, and the other shows only text in the theme's toast colours.
 */
package com.synevik.library.utils.cancel_popup

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCSystemAlertsTheme
import com.synevik.library.utils.theme_controller.HcColorDelegate

fun HcBottomPopupView.showIconPopup(text: CharSequence?) {
    val color = HcColorDelegate.popupContentColor
    setIconColor(color)
    setTextColor(color)
    show(R.drawable.Z, text)
}

fun HcBottomPopupView.showThemedPopup(text: CharSequence?, theme: HCSystemAlertsTheme) {
    setBackGroundColor(theme.toastsBackgroundColor)
    // A null theme text colour falls back to the shared default.
    setTextColor(theme.toastsTextColor ?: HcColorDelegate.defaultTextColor)
    show(text = text)
}
