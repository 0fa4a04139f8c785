package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Covers a screen while it loads, or tells why it has nothing to show (an error, an empty result or
 * a message). Hidden, it lets touches through to the screen below.
 */
class HcPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val icon = ImageView(context)
    private val titleView = TextView(context).apply { textSize = 17f; gravity = Gravity.CENTER }
    private val messageView = TextView(context).apply { textSize = 15f; gravity = Gravity.CENTER }

    val isShowing: Boolean
        get() = isVisible

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        listOf(progress, icon, titleView, messageView).forEach {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        hide()
    }

    private fun show(loading: Boolean, iconRes: Int?, title: CharSequence?, message: CharSequence?) {
        isVisible = true
        progress.isVisible = loading
        icon.isVisible = iconRes != null
        iconRes?.let { icon.setImageResource(it) }
        titleView.isVisible = title != null
        titleView.text = title
        messageView.isVisible = message != null
        messageView.text = message
    }

    /** fullScreen covers the screen with the background; otherwise the spinner sits over it. */
    fun showLoading(fullScreen: Boolean = false) {
        show(true, null, null, null)
        background?.alpha = if (fullScreen) 255 else 0
    }

    fun setLoading(loading: Boolean) = if (loading) showLoading() else hide()

    fun showError(messageRes: Int) = show(false, R.drawable.t, null, context.getString(messageRes))

    fun setMode(messageRes: Int) = showError(messageRes)

    fun showInfo(titleRes: Int, messageRes: Int, iconRes: Int) =
        show(false, iconRes, context.getString(titleRes), context.getString(messageRes))

    fun showMessage(title: CharSequence, message: String?, iconRes: Int) = show(false, iconRes, title, message)

    /** Lets taps through to the buttons of the screen under the placeholder while it shows. */
    fun setButtonEnabled(enabled: Boolean = true) {
        isClickable = !enabled
    }

    fun hide() {
        isVisible = false
    }

    fun clear() = hide()

    fun onThemeChanged(themeController: ThemeController) {
        val background = themeController.theme.chatArea.backgroundColor
        val textColor = getSecondaryTextColor(background)
        setBackgroundColor(background)
        titleView.setTextColor(textColor)
        messageView.setTextColor(textColor)
        icon.setColorFilter(textColor)
    }

    fun applyTheme(themeController: ThemeController) = onThemeChanged(themeController)

    fun updateTheme(themeController: ThemeController) = onThemeChanged(themeController)
}
