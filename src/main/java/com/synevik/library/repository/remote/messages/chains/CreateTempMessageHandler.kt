/*
 * Runs for every message that reaches it and stops none. It registers the attachment uris with
 * UploadWarden and emits the message as temporary item data for its chat. It then passes the
 * message on, returning whatever the rest of the chain returns.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateTempMessageHandler(
    private val messageOutItemMapper: MessageOutModelToMessageItemMapper,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val uploadWarden: UploadWarden,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(message: MessageOutModel): Boolean {
        logger.logDebug("BaseMessageHandler", "create temp message")
        val removeWhenReady = message.attachmentUris.map { it.uri.toString() }
        uploadWarden.addSubscriptions(removeWhenReady)
        // The temporary item is emitted before any later handler runs, so it comes before their
        // events.
        events.emit(MessagesSender.SendEvent.TempMessageDataCreated(message.chatId, messageOutItemMapper.map(message)))

        return super.handle(message)
    }
}
