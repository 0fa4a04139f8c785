/*
 * Binds a system message into one TextView whose links are forwarded to the listener with no
 * broadcast type or id. The text is recolored from the theme on every bind.
 */
package com.synevik.library.ui.screens.chat.adapters.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.adapters.MessagesListener
import com.synevik.library.utils.extensions.setLinkListeners
import com.synevik.library.utils.theme_controller.ThemeController

class SystemHolder(
        view: View,
        private val themeController: ThemeController,
        private val listener: MessagesListener
) : RecyclerView.ViewHolder(view) {

    private val textView = view.findViewById<TextView>(R.id.system_text)!!

    fun bindMessage(message: MessageModel) {
        textView.setLinkListeners(
                onClick = { listener.onLinkClicked(it, null, null) },
                onLongClick = { listener.onLinkLongClicked(it, null, null) }
        )

        // Falls back to message.text when there are no parts or the first part is not a system
        // part.
        textView.text = (message.parts.firstOrNull() as? MessagePart.System)
                ?.value ?: message.text
        applyTextColor()
    }

    private fun applyTextColor() {
        textView.setTextColor(
                themeController.getThemeColor(
                        "chatArea.systemMessageColor"
                )
        )
    }
}
