/*
 * Holds the loading row of the chat list and tints its indicator with the theme's progress color
 * on each bind. The indicator lookup may return null, and in that case binding has no effect.
 */
package com.synevik.library.ui.screens.chat.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

class ProgressHolder(
    view: View,
    private val themeController: ThemeController
) : RecyclerView.ViewHolder(view) {

    private val progressIndicator = view.findViewById<AVLoadingIndicatorView>(R.id.progress_indicator)

    fun bindProgress() {
        progressIndicator?.setIndicatorColor(
            themeController.getThemeColor("chatArea.progressViewsColor")
        )
    }
}
