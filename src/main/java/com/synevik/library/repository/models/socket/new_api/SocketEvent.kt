/*
 * Wraps each kind of real-time event in a subclass of a sealed class. A when over SocketEvent can
 * therefore be exhaustive, and each branch sees data typed to its own payload. ChatCreated and
 * ChatDeleted both carry NChatData, so only the subclass tells them apart.
 */
package com.synevik.library.repository.models.socket.new_api

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged

/** What the real-time connection reports, each with its payload. */
sealed class SocketEvent<T>(val data: T) {
    class UnreadChatsCount(data: SUnreadChatsCount) : SocketEvent<SUnreadChatsCount>(data)
    class UserChanged(data: SUserChanged) : SocketEvent<SUserChanged>(data)
    class ChatCreated(data: NChatData) : SocketEvent<NChatData>(data)
    class ChatDeleted(data: NChatData) : SocketEvent<NChatData>(data)
    class ChatChanged(data: SChatChanged) : SocketEvent<SChatChanged>(data)
    /**
     * Carries an NCustomer rather than a message.
     */
    class Typing(data: NCustomer) : SocketEvent<NCustomer>(data)
    class NewMessage(data: NMessage) : SocketEvent<NMessage>(data)
    class MessageChanged(data: MessageSocketEdit) : SocketEvent<MessageSocketEdit>(data)
    class MessagesDeleted(data: MessagesSocketDeleted) : SocketEvent<MessagesSocketDeleted>(data)
    class SettingsChanged(data: SSettings) : SocketEvent<SSettings>(data)
}
