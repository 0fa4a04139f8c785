/*
 * Themes the welcome message row of the pre-chat form: bind colors the card background and the
 * message text from the pre-chat theme, and sets only colors, not content.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatWelcomeMessageBinding

internal class TitleHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {
    private val binding = LayoutHcPreChatWelcomeMessageBinding.bind(itemView)

    fun bind() = with(binding) {
        val inputTheme = theme.preChatTheme
        messageCard.apply {
            setCardBackgroundColor(inputTheme.messageBackgroundColor)
        }
        messageText.setTextColor(inputTheme.messageTextColor)
    }
}
