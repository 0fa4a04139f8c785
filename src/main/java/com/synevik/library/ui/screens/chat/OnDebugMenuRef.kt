/*
 * Forwards the show flag to the fragment's showDebugMenu, and both true and false pass through.
 */
package com.synevik.library.ui.screens.chat

internal class OnDebugMenuRef(
    private val receiver: HcChatFragment
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) = showDebugMenu(show)

    private fun showDebugMenu(show: Boolean) {
        receiver.showDebugMenu(show)
    }
}
