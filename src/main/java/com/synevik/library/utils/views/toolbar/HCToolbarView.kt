package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme

/**
 * A screen's toolbar: a back (home) button, the title and a close button, in the theme's toolbar
 * colours.
 */
class HCToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val size = (48 * resources.displayMetrics.density).toInt()
    private val homeButton = button(R.drawable.y, R.string.A)
    private val titleView = TextView(context).apply {
        textSize = 17f
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
    }
    private val closeButton = button(R.drawable.D, R.string.A)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = (56 * resources.displayMetrics.density).toInt()
        addView(homeButton, LayoutParams(size, size))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(closeButton, LayoutParams(size, size))
        closeButton.isVisible = false
    }

    private fun button(icon: Int, description: Int) = ImageButton(context).apply {
        setImageResource(icon)
        setBackgroundResource(android.R.color.transparent)
        contentDescription = context.getString(description)
    }

    fun setTheme(theme: HCTheme) {
        val toolbar = theme.toolbarArea
        setBackgroundColor(toolbar.backgroundColor)
        titleView.setTextColor(toolbar.agentsTextColor)
        homeButton.setImageResource(toolbar.backButtonDrawableRes)
        homeButton.setColorFilter(toolbar.agentsTextColor)
        closeButton.setImageResource(toolbar.closeButtonDrawableRes)
        closeButton.setColorFilter(toolbar.agentsTextColor)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setHomeButtonListener(listener: () -> Unit) = homeButton.setOnClickListener { listener() }

    fun setCloseButtonListener(listener: () -> Unit) = closeButton.setOnClickListener { listener() }

    fun setHomeButtonVisible(visible: Boolean) {
        homeButton.isVisible = visible
    }

    fun setCloseButtonVisible(visible: Boolean) {
        closeButton.isVisible = visible
    }
}
