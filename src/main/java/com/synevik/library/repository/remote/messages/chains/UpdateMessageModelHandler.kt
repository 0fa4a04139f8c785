/*
 * Updates an existing message on the server when the outgoing model has a thread, then emits the
 * result as a MessagesSent event. Models without a thread, or whose update response carries no
 * message, are handed to the base handler instead.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class UpdateMessageModelHandler(
    private val api: MessageSenderApi,
    private val messageMapper: NMessageToMessageItemMapper,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(model: MessageOutModel): Boolean {
        if (!model.hasThread()) return super.handle(model)

        logger.logDebug("BaseMessageHandler", "update message")

        // The update content is built afresh from the model's parts on each call.
        val updateModel = MessageUpdateModel(model, MessagePartsToContentMapper().map(model.parts))
        // The model's threadId is sent as the id of the message to update.
        val response = api.updateMessageAsync(
            chatId = model.chatId,
            messageId = model.threadId,
            messageModel = updateModel
        )
        // Without a message in the response the model goes on down the chain
        val nMessage = response.message ?: return super.handle(model)

        events.emit(
            MessagesSender.SendEvent.MessagesSent(
                chatId = model.chatId,
                message = messageMapper.map(nMessage)
            )
        )

        // Returning true skips the base handler, so a successfully updated model goes no further.
        return true
    }
}
