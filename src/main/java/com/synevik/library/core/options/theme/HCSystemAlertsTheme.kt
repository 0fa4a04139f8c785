package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt

/** Toasts, dialogs and the welcome (waiting) message. */
data class HCSystemAlertsTheme(
    @ColorInt val toastsBackgroundColor: Int = 0xFF323232.toInt(),
    @ColorInt val toastsTextColor: Int? = 0xFFFFFFFF.toInt(),
    @ColorInt val headerColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val warningHeaderColor: Int = 0xFFE5484D.toInt(),
    @ColorInt val backgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val messageTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val acceptButtonTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val cancelButtonTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val radioButtonTint: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val welcomeScreenBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val welcomeScreenTextColor: Int = 0xFF1F2328.toInt()
)
