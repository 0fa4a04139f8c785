package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

/**
 * Holds outgoing messages in memory, kept in ascending createdAt order by saveMessage.
 */
internal class MessageSenderCacheImpl : MessageSenderCache {

    private val messages = mutableListOf<MessageOutModel>()

    override fun getCachedMessage(): MessageOutModel? {
        return getMessageById(null)
    }

    /**
     * A non-null id removes and returns the first match. A null id only peeks at the oldest
     * message.
     */
    override fun getMessageById(messageId: Int?): MessageOutModel? {
        return if (messageId != null) {
            val index = messages.indexOfFirst { it.chatId == messageId }
            return if (index < 0) {
                null
            } else {
                messages.removeAt(index)
            }
        } else {
            messages.firstOrNull()
        }
    }

    override fun cacheMessage(message: MessageOutModel) {
        messages.add(message)
        // Re-sorting keeps firstOrNull returning the earliest createdAt, whatever the insertion
        // order.
        if (messages.size > 1) messages.sortBy { it.createdAt }
    }
}
