package com.synevik.library.utils.views.kb_toolbar

import android.graphics.drawable.Drawable
import com.synevik.library.R

/**
 * One button of HcToolbarSimple: its click reports id. It shows icon when set, else iconRes;
 * showTitle puts the title beside it, and hidden keeps it out of the toolbar.
 */
class HcToolbarMenuItem(
    val id: Int,
    val iconRes: Int,
    val title: String?,
    var icon: Drawable?,
    val showTitle: Boolean,
    val hidden: Boolean
) {
    companion object {
        /** The host's action (140): the chats list and the knowledge base hand it to their listener. */
        fun defaultItem() = HcToolbarMenuItem(140, R.drawable.D, null, null, false, false)
        fun create() = defaultItem()

        /** Reloads the open article (200). */
        fun extraItem() = HcToolbarMenuItem(200, R.drawable.j, null, null, false, false)

        /** Reloads the open article in picker mode (1). */
        fun pickerModeItem() = HcToolbarMenuItem(1, R.drawable.j, null, null, false, false)
    }
}
