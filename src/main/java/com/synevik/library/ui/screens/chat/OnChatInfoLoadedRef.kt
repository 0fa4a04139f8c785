/*
 * Function object that passes loaded ChatData to the fragment's onChatInfoLoaded, including null,
 * which the fragment has to handle itself.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.models.chat.ChatData

internal class OnChatInfoLoadedRef(
    private val receiver: HcChatFragment
) : (ChatData?) -> Unit {
    override fun invoke(data: ChatData?) = onChatInfoLoaded(data)

    private fun onChatInfoLoaded(data: ChatData?) {
        receiver.onChatInfoLoaded(data)
    }
}
