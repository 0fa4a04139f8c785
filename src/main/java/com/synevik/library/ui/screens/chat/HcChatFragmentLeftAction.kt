/*
 * Toolbar left-action handler that hides the soft keyboard through the toolbar view's context and
 * then asks the fragment to close the chat.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.toolbar.HCToolbarView

internal class HcChatFragmentLeftAction(
    private val view: HCToolbarView,
    private val fragment: HcChatFragment
) : () -> Unit {
    override fun invoke() = onLeftActionClick()

    private fun onLeftActionClick() {
        view.context.hideKeyboard()
        fragment.closeChat()
    }
}
