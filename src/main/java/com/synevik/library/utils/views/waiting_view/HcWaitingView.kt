/*
 * Shows a card with text and a progress indicator, inflated from its layout binding and attached
 * directly to this view. setTheme can be called at any time after construction. It recolors the
 * card background and text from the theme's system alerts, and the indicator from the theme's chat
 * area.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcWelcomeViewBinding

class HcWaitingView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val binding: LayoutHcWelcomeViewBinding =
        LayoutHcWelcomeViewBinding.inflate(LayoutInflater.from(this.context), this, true)

    fun setTheme(theme: HCTheme) {
        val systemAlerts = theme.systemAlerts
        val chatArea = theme.chatArea
        binding.welcomeCard.setCardBackgroundColor(systemAlerts.welcomeScreenBackgroundColor)
        binding.welcomeText.setTextColor(systemAlerts.welcomeScreenTextColor)
        binding.progressIndicator.setIndicatorColor(chatArea.progressViewsColor)
    }

    companion object
}
