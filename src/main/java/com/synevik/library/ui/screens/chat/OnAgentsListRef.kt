/*
 * Function object that forwards each agents list, whose element type is left unchecked, straight
 * to the fragment's onAgentsListChanged.
 */
package com.synevik.library.ui.screens.chat

internal class OnAgentsListRef(
    private val receiver: HcChatFragment
) : (List<Any?>) -> Unit {
    override fun invoke(agents: List<Any?>) = onAgentsListChanged(agents)

    private fun onAgentsListChanged(agents: List<Any?>) {
        receiver.onAgentsListChanged(agents)
    }
}
