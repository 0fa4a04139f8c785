package com.synevik.library.ui.screens.chat.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.adapters.helpers.RtlController
import com.synevik.library.ui.screens.chat.adapters.holders.ContentHolder
import com.synevik.library.ui.screens.chat.adapters.holders.ProgressHolder
import com.synevik.library.ui.screens.chat.adapters.holders.SystemHolder
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Creates the messages list's holders from a MessageTypes code, in the layouts RtlController
 * picks: agents' messages on one side, the customer's on the other.
 */
internal class ChatViewHolderFactory(
    private val themeController: ThemeController,
    private val listener: MessagesListener,
    private val rtlController: RtlController,
    private val adjustTimestamps: Boolean = false
) {

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = MessageTypes.values().firstOrNull { it.code == viewType } ?: MessageTypes.NONE
        // A message of no known side (NONE) gets the plain bubble layout.
        val layout = if (type == MessageTypes.NONE) {
            rtlController.getLayoutForType(type)
        } else {
            rtlController.getLayoutForOwnership(type)
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when {
            type.isSystem -> SystemHolder(view, themeController, listener)
            type.isLoader -> ProgressHolder(view, themeController)
            // The holders' isIncoming marks the customer's own messages: they show the status
            // icons, no author name, and follow the customer avatar setting.
            else -> ContentHolder(view, themeController, type.isOutgoing, listener)
        }
    }

    /** Whether messages older than the list's oldest are moved just after it when added. */
    fun shouldAdjustTimestamps(): Boolean = adjustTimestamps
}
