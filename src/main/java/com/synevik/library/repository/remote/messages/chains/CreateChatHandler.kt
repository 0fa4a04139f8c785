/*
 * For unassigned messages, creates a chat on the server from the mapped message plus its
 * department and sourceId, then emits ChatCreated and reports the message handled. Other messages
 * go to the next handler.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateChatHandler(
    private val api: MessageSenderApi,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(message: MessageOutModel): Boolean {
        return if (message.isUnassigned) {
            logger.logDebug("BaseMessageHandler", "create chat")
            val department = message.department
            val sourceId = message.sourceId
            val toSend = MessageOutModelToSendModelMapper().map(message)
            // If createChatAsync throws, the exception leaves handle before any event is emitted.
            val response = api.createChatAsync(ChatOutModel(toSend, department, sourceId))
            // The event is keyed by the tempId of the returned chat, not by message.chatId.
            events.emit(MessagesSender.SendEvent.ChatCreated(response.chat.tempId, response.chat))
            true
        } else {
            super.handle(message)
        }
    }
}
