/*
 * Collects send events from MessagesSender and hands each one to the HcChatViewModel handler for
 * its kind. emit passes every event to handleSendEvent, whose when covers four event kinds: chat
 * created, message error, messages sent and temp message data created.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.remote.messages.MessagesSender
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatViewModelSendEventCollector(
    private val viewModel: HcChatViewModel
) : FlowCollector<MessagesSender.SendEvent>
{
    private suspend fun handleSendEvent(event: MessagesSender.SendEvent)
    {
        when (event)
        {
            is MessagesSender.SendEvent.ChatCreated ->
            {
                viewModel.onChatCreated(event.chatData)
            }
            is MessagesSender.SendEvent.MessageError ->
            {
                // The event's chatId is passed as the tempId and its messageCode as the shown
                // text; onMessageError emits only if that id matches the current chat id.
                viewModel.onMessageError(event.chatId, event.messageCode)
            }
            is MessagesSender.SendEvent.MessagesSent ->
            {
                viewModel.onMessagesSent(event.chatId, event.message)
            }
            is MessagesSender.SendEvent.TempMessageDataCreated ->
            {
                viewModel.onTempMessageDataCreated(event.tempId, event.message)
            }
        }
    }

    override suspend fun emit(value: MessagesSender.SendEvent)
    {
        handleSendEvent(value)
    }
}
