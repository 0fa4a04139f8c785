/*
 * Links handlers into a chain in the order they are added and starts each message at the first
 * one.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.remote.messages.model.MessageOutModel

internal class SendMessageChainBuilder {

    private var first: BaseMessageHandler? = null
    private var last: BaseMessageHandler? = null

    /**
     * Adding A, B, C sets first to A, links A to B and B to C, and leaves last at C.
     */
    fun addHandler(handler: BaseMessageHandler): SendMessageChainBuilder {
        if (first == null) {
            first = handler
        }
        val current = last
        if (current == null) {
            last = handler
        } else {
            current.setNextHandler(handler)
            last = handler
        }
        return this
    }

    suspend fun handle(message: MessageOutModel) {
        // With no handlers added, this does nothing.
        first?.handle(message)
    }
}
