/*
 * Toolbar right-action handler that hides the soft keyboard through the toolbar view's context and
 * then calls the fragment's onMoreClicked.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.toolbar.HCToolbarView

internal class HcChatFragmentRightAction(
    private val view: HCToolbarView,
    private val fragment: HcChatFragment
) : () -> Unit {
    override fun invoke() = onRightActionClick()

    private fun onRightActionClick() {
        view.context.hideKeyboard()
        fragment.onMoreClicked()
    }
}
