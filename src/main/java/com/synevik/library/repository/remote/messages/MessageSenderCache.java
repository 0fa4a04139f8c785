/*
 * Declares how outgoing messages are cached and fetched, either the current cached one or one by
 * id.
 */
package com.synevik.library.repository.remote.messages;

import com.synevik.library.repository.remote.messages.model.MessageOutModel;

public interface MessageSenderCache {
    MessageOutModel getCachedMessage();
    MessageOutModel getMessageById(Integer id);
    void cacheMessage(MessageOutModel messageOutModel);
}
