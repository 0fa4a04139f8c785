package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Push notifications: accent colour, small icon, the drawn avatar, and the notifications' title
 * (a resource or a string; without either, the sender's name).
 */
data class HCNotificationsTheme(
    @ColorInt val color: Int? = null,
    @StringRes val channelTitleRes: Int? = null,
    val channelTitle: String? = null,
    @DrawableRes val smallIcon: Int = android.R.drawable.stat_notify_chat,
    val notificationTheme: HcNotificationTheme = HcNotificationTheme()
) {
    /** The avatar drawn into a notification when the sender has no picture. */
    data class HcNotificationTheme(
        @ColorInt val backgroundPlaceholderColor: Int? = null,
        @ColorInt val textColor: Int = 0xFFFFFFFF.toInt()
    )
}
