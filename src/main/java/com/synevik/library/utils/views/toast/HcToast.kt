/*
 * A Toast that shows an inflated custom layout instead of the platform's own toast view. Text and
 * colours go into that layout's views, so callers use the normal Toast API and applyTheme to style
 * it.
 */
package com.synevik.library.utils.views.toast

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcToastBinding
import com.synevik.library.utils.extensions.getSecondaryTextColor

class HcToast(context: Context) : Toast(context) {

    private val binding = LayoutHcToastBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        setView(binding.root)
    }

    /**
     * A null background falls back to white, and a null text colour is worked out from that
     * background by getSecondaryTextColor. The SRC_IN filter keeps the shape of the container's
     * background drawable but paints it entirely in the background colour. If the container has no
     * background drawable, nothing is tinted.
     */
    fun applyTheme(theme: Theme) = with(theme) {
        val backgroundColor = backgroundColor ?: Color.WHITE
        val textColor = textColor ?: getSecondaryTextColor(backgroundColor)
        binding.toastText.apply {
            typeface = ResourcesCompat.getFont(context, R.font.a)
            setTextColor(textColor)
        }
        binding.toastContainer.background?.colorFilter = PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Both setText overloads write into binding.toastText, because that view is the one actually
     * shown.
     */
    override fun setText(resId: Int) {
        binding.toastText.setText(resId)
    }

    override fun setText(s: CharSequence?) {
        binding.toastText.text = s
    }

    class Theme(
        val backgroundColor: Int? = null,
        val textColor: Int? = null
    )
}
