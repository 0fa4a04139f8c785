/*
 * Stands in for a real send: it maps the outgoing model to its send form only to log it, then
 * emits a MessagesSent event built from the outgoing model itself, with no API call.
 */
package com.synevik.library.repository.remote.messages.chains

import com.google.gson.Gson
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class DebugSendMessageModelHandler(
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val messageMapper: MessageOutModelToMessageItemMapper,
    private val logger: HcLogger,
) : BaseMessageHandler() {

    override suspend fun handle(data: MessageOutModel): Boolean {
        logger.logDebug("BaseMessageHandler", "send message")
        val message = MessageOutModelToSendModelMapper().map(data)
        // Gson serializes the mapped send model, so the debug log shows the full payload as JSON.
        logger.logDebug("BaseMessageHandler", Gson().toJson(message))
        val chatId = data.chatId
        val event = MessagesSender.SendEvent.MessagesSent(chatId, messageMapper.map(data))
        events.emit(event)
        // Returns true without calling super.handle, so this handler does not hand the message on.
        return true
    }
}
