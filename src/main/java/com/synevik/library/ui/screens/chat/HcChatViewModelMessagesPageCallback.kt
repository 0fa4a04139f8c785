/*
 * Runs after a page of messages loads, and acts only on page 0. There, when metrics are enabled
 * and the first message has a broadcast, it replaces the view model's metrics delegate with a
 * newly started one, then scrolls to the bottom.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.ui.models.messages.MessageModel

internal class HcChatViewModelMessagesPageCallback(
    private val page: Int,
    private val viewModel: HcChatViewModel
) : (Int, List<MessageModel>) -> Unit
{
    override fun invoke(nextPage: Int, messages: List<MessageModel>)
    {
        if (page == 0)
        {
            if (viewModel._isMetricsEnabled)
            {
                val broadcast = messages.firstOrNull()?.broadcast
                if (broadcast != null)
                {
                    viewModel._metricsDelegate = MetricsDelegate(viewModel._metricsTracker, broadcast, viewModel)
                    viewModel._metricsDelegate?.start()
                }
            }

            viewModel.scrollToBottom()
        }
    }
}
