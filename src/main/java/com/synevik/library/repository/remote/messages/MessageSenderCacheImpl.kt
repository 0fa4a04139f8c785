package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

/**
 * Holds outgoing messages in memory, kept in ascending createdAt order by saveMessage.
 */
internal class MessageSenderCacheImpl : MessageSenderCache {

    private val messages = mutableListOf<MessageOutModel>()

    /**
     * Takes the oldest message out of the cache, so that it is sent once.
     */
    @Synchronized
    override fun getCachedMessage(): MessageOutModel? {
        return if (messages.isEmpty()) null else messages.removeAt(0)
    }

    /**
     * Removes and returns the first message of the chat with this id; a null id matches none.
     */
    @Synchronized
    override fun getMessageById(messageId: Int?): MessageOutModel? {
        val index = messages.indexOfFirst { it.chatId == messageId }
        return if (index < 0) null else messages.removeAt(index)
    }

    @Synchronized
    override fun cacheMessage(message: MessageOutModel) {
        messages.add(message)
        // Re-sorting keeps the oldest createdAt first, whatever the insertion order.
        if (messages.size > 1) messages.sortBy { it.createdAt }
    }
}
