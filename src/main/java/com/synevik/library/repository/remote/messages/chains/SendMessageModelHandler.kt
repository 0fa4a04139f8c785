/*
 * Sends an outgoing message through the API and emits a MessagesSent event built from the message
 * the server returns, not from the local one.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SendMessageModelHandler(
    private val api: MessageSenderApi,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val messageMapper: NMessageToMessageItemMapper,
    private val logger: HcLogger,
) : BaseMessageHandler() {

    override suspend fun handle(data: MessageOutModel): Boolean {
        logger.logDebug("BaseMessageHandler", "send message")
        val chatId = data.chatId
        val message = MessageOutModelToSendModelMapper().map(data)
        val response = api.sendMessageAsync(chatId, message)
        val responseObject = response.message
        // When the response holds no message, returns true with no event and without calling the
        // base handle.
        if (responseObject == null) return true
        val messageModel = messageMapper.map(responseObject)
        // The event uses the chatId of the outgoing model, not one taken from the response.
        events.emit(MessagesSender.SendEvent.MessagesSent(data.chatId, messageModel))
        // The message reaches the base handle only after the event has been emitted.
        return super.handle(data)
    }
}
