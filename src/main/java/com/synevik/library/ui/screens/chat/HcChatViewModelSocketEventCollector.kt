/*
 * Collects socket events and sends each to its view model handler. Chat, message, read, typing,
 * presence, customer and team-enabled events each have their own handler. Idle only logs that the
 * subscription is active. The else branch drops every other event.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.socket.SocketRepository
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatViewModelSocketEventCollector(
    private val viewModel: HcChatViewModel
) : FlowCollector<SocketRepository.SocketEvent>
{
    private suspend fun handleSocketEvent(event: SocketRepository.SocketEvent)
    {
        when (event)
        {
            is SocketRepository.SocketEvent.AgentOnline ->
            {
                viewModel.onAgentOnline(event.agent)
            }
            is SocketRepository.SocketEvent.ChatChanged ->
            {
                viewModel.onChatChanged(event.chat)
            }
            is SocketRepository.SocketEvent.ChatDeleted ->
            {
                viewModel.onChatDeleted(event.chat)
            }
            is SocketRepository.SocketEvent.ChatsUnreadChanged ->
            {
                viewModel.onChatsUnreadChanged(event.count)
            }
            // Idle is matched by value rather than with is, so it is a single object and carries
            // no data.
            SocketRepository.SocketEvent.Idle ->
            {
                viewModel.logger.logDebug("Chat", "Subscribed on socket events")
            }
            is SocketRepository.SocketEvent.MessageChanged ->
            {
                viewModel.onMessageChanged(event.message)
            }
            is SocketRepository.SocketEvent.MessageDeleted ->
            {
                viewModel.onMessageDeleted(event.message)
            }
            is SocketRepository.SocketEvent.MessagesRead ->
            {
                // The chat id and the last read message id travel separately, so the handler
                // receives the read position rather than a message object.
                viewModel.onMessagesRead(event.chatId, event.lastMessageId)
            }
            is SocketRepository.SocketEvent.NewMessage ->
            {
                viewModel.onNewMessage(event.message)
            }
            is SocketRepository.SocketEvent.TeamOnline ->
            {
                viewModel.onTeamOnline(event.team)
            }
            is SocketRepository.SocketEvent.TypingMessage ->
            {
                viewModel.onTypingMessage(event.typing)
            }
            is SocketRepository.SocketEvent.CustomerChanged ->
            {
                viewModel.onUserChanged(event.userChanged)
            }
            is SocketRepository.SocketEvent.TeamEnabled ->
            {
                // TeamEnabled is routed to onSettingsChanged with the event's settings, not to a
                // team handler.
                viewModel.onSettingsChanged(event.settings)
            }
            // Logout and the application's settings are the main screen's.
            else -> Unit
        }
    }

    /**
     * emit suspends until the handler returns, so a slow handler delays the next event from the
     * same flow.
     */
    override suspend fun emit(value: SocketRepository.SocketEvent)
    {
        handleSocketEvent(value)
    }
}
