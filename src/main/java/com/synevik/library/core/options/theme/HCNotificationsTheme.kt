package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** Push notifications: accent colour, small icon and the drawn avatar. */
data class HCNotificationsTheme(
    @ColorInt val color: Int? = null,
    @DrawableRes val smallIcon: Int = android.R.drawable.stat_notify_chat,
    val notificationTheme: HcNotificationTheme = HcNotificationTheme()
) {
    /** The avatar drawn into a notification when the sender has no picture. */
    data class HcNotificationTheme(
        @ColorInt val backgroundPlaceholderColor: Int? = null,
        @ColorInt val textColor: Int = 0xFFFFFFFF.toInt()
    )
}
