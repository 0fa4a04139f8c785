package com.synevik.library.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.getSecondaryTextColor

/** The "powered by" line under the support screens; its host opens the link on a tap. */
class HCBrandingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setText(R.string.hc_powered_by)
        textSize = 12f
        gravity = Gravity.CENTER
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setTheme(theme: HCTheme) {
        val background = theme.chatArea.backgroundColor
        setBackgroundColor(background)
        setTextColor(getSecondaryTextColor(background))
    }
}
