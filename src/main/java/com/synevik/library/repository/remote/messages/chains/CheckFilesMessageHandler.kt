/*
 * Checks attachments before the rest of the chain. The first file with a null uri, or with a uri
 * size above maxFileSize, emits a MessageError and stops the chain with false. Otherwise,
 * including when files is null or empty, the message moves on.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CheckFilesMessageHandler(
    private val maxFileSize: Int,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(message: MessageOutModel): Boolean {
        logger.logDebug("BaseMessageHandler", "check files size")
        message.files?.forEach { file ->
            val fileBytes = file.uri
            if (fileBytes == null) {
                logger.logDebug("BaseMessageHandler", "file uri is null")
                events.emit(MessagesSender.SendEvent.MessageError(message.chatId, "error_open_file"))
                // This return leaves handle itself, not just the forEach lambda, so later files
                // are not checked and no further handler runs.
                return false
            } else if (fileBytes.size > maxFileSize) {
                logger.logDebug("BaseMessageHandler", "file size is too big")
                events.emit(MessagesSender.SendEvent.MessageError(message.chatId, "error_file_size"))
                return false
            }
        }

        return super.handle(message)
    }
}
