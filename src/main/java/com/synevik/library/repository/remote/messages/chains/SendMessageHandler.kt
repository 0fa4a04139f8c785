package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.remote.messages.model.MessageOutModel

/**
 * One step of sending a message; true when the message was dealt with.
 */
internal interface SendMessageHandler {
    suspend fun handle(message: MessageOutModel): Boolean
}
