package com.synevik.library.utils.views.loader

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

/** The support screen's loader: covers the screen in the chat background with a pulsing indicator until the library is ready. */
class HcLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val indicator = AVLoadingIndicatorView(context)

    init {
        isClickable = true
        val width = context.dimenToPixelSize(48)
        addView(indicator, LayoutParams(width, context.dimenToPixelSize(16), Gravity.CENTER))
    }

    fun setLoading(loading: Boolean) {
        isVisible = loading
    }

    fun setTheme(themeController: ThemeController) {
        setBackgroundColor(themeController.theme.chatArea.backgroundColor)
        indicator.setIndicatorColor(themeController.mainColor)
    }
}
