/*
 * Links message handlers into a chain: the default handle forwards to the handler set by
 * setNextHandler, and returns false when no next handler is set.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.remote.messages.model.MessageOutModel

internal abstract class BaseMessageHandler : SendMessageHandler {

    private var nextHandler: BaseMessageHandler? = null

    override suspend fun handle(message: MessageOutModel): Boolean {
        return nextHandler?.handle(message) ?: false
    }

    fun setNextHandler(handler: BaseMessageHandler) {
        nextHandler = handler
    }
}
