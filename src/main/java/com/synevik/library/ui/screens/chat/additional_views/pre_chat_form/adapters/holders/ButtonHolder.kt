/*
 * Styles the pre-chat form's continue button and sends its clicks to the adapter listener's
 * onPreChatRequested through notifyContinue. The item view must be an AppCompatButton, because
 * bind casts it and any other view type would throw ClassCastException.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.utils.extensions.getSecondaryTextColor

internal class ButtonHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView)  {

    fun bind(listener: PreChatFormAdapter.Listener) = with(itemView as AppCompatButton) {
        if (theme.usesCustomMainColor()) {
            // SRC_IN keeps the drawable's shape and alpha but paints it in mainColor, and it is
            // applied to background.current, the drawable state now shown.
            background.current.colorFilter =
                PorterDuffColorFilter(theme.mainColor, PorterDuff.Mode.SRC_IN)
        } else {
            setBackgroundResource(theme.preChatTheme.buttonContinueBackgroundSelector)
        }
        setTextColor(getSecondaryTextColor(theme.mainColor))
        setOnClickListener {
            notifyContinue(listener)
        }
    }

    private fun notifyContinue(listener: PreChatFormAdapter.Listener) {
        listener.onPreChatRequested()
    }
}
