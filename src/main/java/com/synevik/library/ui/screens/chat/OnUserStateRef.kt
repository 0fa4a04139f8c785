/*
 * Function object that hands each UserStateData to the fragment's onUserStateChanged, so that
 * holders of a plain function type can reach that method.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.models.chat.UserStateData

internal class OnUserStateRef(
    private val receiver: HcChatFragment
) : (UserStateData) -> Unit {
    override fun invoke(data: UserStateData) = onUserStateChanged(data)

    private fun onUserStateChanged(data: UserStateData) {
        receiver.onUserStateChanged(data)
    }
}
