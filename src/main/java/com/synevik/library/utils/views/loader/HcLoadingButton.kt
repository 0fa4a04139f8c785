package com.synevik.library.utils.views.loader

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.synevik.library.R

/** A button that shows a spinner instead of its label while its work runs, and takes no taps then. */
class HcLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val label = TextView(context).apply {
        setText(R.string.y0)
        textSize = 15f
        gravity = Gravity.CENTER
        setTextColor(0xFFFFFFFF.toInt())
    }
    private val progress = ProgressBar(context).apply { isVisible = false }

    var isLoading = false
        private set

    init {
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        label.isVisible = !loading
        progress.isVisible = loading
        isEnabled = !loading
    }

    override fun performClick(): Boolean = if (isLoading) false else super.performClick()
}
