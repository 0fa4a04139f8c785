package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.synevik.library.R

/** The pre-chat form: its fields, message and continue button. */
data class HCPreChatTheme(
    @ColorInt val backgroundColor: Int = 0xFFF4F6F9.toInt(),
    @ColorInt val messageBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val messageTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val inputFieldTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val inputFieldTextHintColor: Int = 0xFF9AA1AC.toInt(),
    @ColorInt val gdprLinkTextColor: Int? = null,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int = R.drawable.a,
    @DrawableRes val buttonContinueBackgroundSelector: Int = R.drawable.f
)
