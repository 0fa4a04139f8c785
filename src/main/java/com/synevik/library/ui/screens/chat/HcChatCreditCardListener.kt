/*
 * Bottom menu listener that copies textToCopy through the fragment when the COPY action is clicked
 * and ignores every other action.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem

internal class HcChatCreditCardListener : BottomMenuController.Listener() {

    /**
     * Both lateinit fields must be set before a COPY click; otherwise reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fragment: HcChatFragment
    lateinit var textToCopy: String

    override fun onActionClick(index: Int, action: BottomMenuDataItem.Action) {
        when (action) {
            BottomMenuDataItem.Action.COPY -> fragment.onCopyLink(textToCopy)
            else -> return
        }
    }
}
