/*
 * Chooses layout resources for chat items. getLayoutForType picks a system, loader or generic
 * message layout, while getLayoutForOwnership sends incoming and outgoing types through
 * getSideLayout, which swaps left and right when the rtl flag is true.
 */
package com.synevik.library.ui.screens.chat.adapters.helpers

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageTypes

class RtlController(private val rtl: Boolean) {

    fun getLayoutForType(type: MessageTypes): Int {
        return if (type.isSystem) {
            R.layout.item_system_message
        } else if (type.isLoader) {
            R.layout.item_loader
        } else {
            R.layout.item_message
        }
    }

    fun getSideLayout(isIncoming: Boolean): Int {
        return if (isIncoming) {
            // With rtl true an incoming message takes the right-side layout, so both sides are
            // mirrored.
            if (rtl) R.layout.item_message_right else R.layout.item_message_left
        } else {
            if (rtl) R.layout.item_message_left else R.layout.item_message_right
        }
    }

    fun getLayoutForOwnership(type: MessageTypes): Int {
        return if (type.isSystem) {
            R.layout.item_system_message
        } else if (type.isIncoming) {
            getSideLayout(true)
        } else if (type.isOutgoing) {
            getSideLayout(false)
        } else {
            R.layout.item_loader
        }
    }
}
