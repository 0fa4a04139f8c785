/*
 * Keeps one OkHttp WebSocket to the chat server and turns its JSON frames into events on two
 * shared flows: one of the nested SocketEvent types and one of NewSocketEvent. A token must be set
 * before connect() does anything, and the token and customer id go into the query string. The
 * Listener callbacks change connected and connecting only through updateState, which ignores
 * callbacks from a socket that has been replaced. Chat subscriptions are kept in a set that onOpen
 * sends again, so a caller may subscribe before the socket is up. While not connected, outgoing
 * frames are logged and dropped.
 */
package com.synevik.library.repository.socket

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import com.synevik.library.repository.models.socket.new_api.SocketEvent as NewSocketEvent

/**
 * The real-time link: one OkHttp WebSocket to [url] carrying JSON messages `{"event": name, "data": {...}}`
 * both ways. Incoming events are decoded into [socketEvents] and [events]; the chats subscribed to are sent
 * again on every (re)connection.
 */
internal class SocketRepository(
    private val gson: Gson,
    private val logger: HcLogger
) {
    /**
     * This is shared by every instance and read on each connect, so a change only affects the next
     * connection.
     */
    companion object {
        // scheme and host of the real-time server; the stand-in in stubs/chat_server sets its own
        var url = "wss://socket.synevik.com/socket"
    }

    /**
     * Events emitted on socketEvents. messages_read, agent_online, team_online, settings_changed
     * and logout reach only this flow; chat_created reaches only events().
     */
    sealed class SocketEvent {
        class CustomerChanged(val userChanged: SUserChanged) : SocketEvent()
        class ChatsUnreadChanged(val count: SUnreadChatsCount) : SocketEvent()
        object Logout : SocketEvent()
        class TeamEnabled(val settings: SSettings) : SocketEvent()
        class SettingsChanged(val settings: SApplicationSettings) : SocketEvent()
        class AgentOnline(val agent: SUserChanged) : SocketEvent()
        class TeamOnline(val team: SSettings) : SocketEvent()
        class ChatChanged(val chat: SChatChanged) : SocketEvent()
        class ChatDeleted(val chat: NChatData) : SocketEvent()
        /**
         * Emitted by onOpen after the subscriptions have been sent again, once for each opening.
         */
        object Idle : SocketEvent()
        class MessageChanged(val message: MessageSocketEdit) : SocketEvent()
        class MessageDeleted(val message: MessagesSocketDeleted) : SocketEvent()
        class MessagesRead(val chatId: Int, val lastMessageId: Int) : SocketEvent()
        class NewMessage(val message: NMessage) : SocketEvent()
        class TypingMessage(val typing: NCustomer) : SocketEvent()
    }

    private val client = OkHttpClient()
    /**
     * Compared by identity in updateState, so callbacks from an earlier socket change nothing. It
     * is only assigned under the instance lock.
     */
    private var socket: WebSocket? = null
    /**
     * Read only in connect, so changing it or customerId has no effect on a socket that is already
     * open; customerId is -1 until set.
     */
    private var token: String? = null
    private var customerId = -1
    @Volatile private var connected = false
    @Volatile private var connecting = false
    /**
     * Subscribed chat ids in insertion order, guarded by their own monitor. Subscribing twice
     * stores the id once but still sends two frames.
     */
    private val chats = linkedSetOf<Int>()

    /**
     * With 64 extra slots, no replay and DROP_OLDEST, tryEmit never suspends the socket thread. A
     * slow collector loses the oldest events, and when no collector is active emitted events are
     * dropped.
     */
    private val socketFlow = MutableSharedFlow<SocketEvent>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val newApiFlow = MutableSharedFlow<NewSocketEvent<*>>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * A hot flow with no replay: a collector sees only events emitted after it starts.
     */
    val socketEvents: Flow<SocketEvent> = socketFlow.asSharedFlow()

    fun events(): Flow<NewSocketEvent<*>> = newApiFlow.asSharedFlow()

    fun setToken(token: String?) {
        this.token = token
    }

    fun setCustomerId(customerId: Int) {
        this.customerId = customerId
    }

    fun isConnected() = connected

    fun isConnecting() = connecting

    /**
     * Does nothing while a connection is open or pending, or when no token is set. For example,
     * token abc and customer 7 give url?token=abc&customer=7. connecting stays true until the
     * listener reports open, closed or failure.
     */
    @Synchronized
    fun connect() {
        if (connected || connecting) return
        val token = token ?: return
        connecting = true
        val request = Request.Builder().url("$url?token=$token&customer=$customerId").build()
        socket = client.newWebSocket(request, Listener())
    }

    /**
     * 1000 is the WebSocket normal-closure code. Because socket is cleared here under the same
     * lock as updateState, the later onClosed or onFailure of this socket is ignored and these
     * flags stand.
     */
    @Synchronized
    fun disconnect() {
        socket?.close(1000, null)
        socket = null
        connected = false
        connecting = false
    }

    /**
     * The id is stored before sending, so if the socket is not connected yet, onOpen still
     * subscribes it.
     */
    fun subscribeToChat(chatId: Int) {
        synchronized(chats) { chats.add(chatId) }
        send("subscribe", mapOf("chatId" to chatId))
    }

    /**
     * Removing the id keeps it from being subscribed again on the next opening.
     */
    fun unsubscribeFromChat(chatId: Int) {
        synchronized(chats) { chats.remove(chatId) }
        send("unsubscribe", mapOf("chatId" to chatId))
    }

    fun sendCustomerInfo(chatId: Int, id: Int, name: String?, avatar: String?, text: String?) {
        send("typing", mapOf("chatId" to chatId, "id" to id, "name" to name, "avatar" to avatar, "text" to text))
    }

    fun sendEvent(event: String, customerId: Int) {
        send("customer_event", mapOf("name" to event, "customerId" to customerId))
    }

    fun syncDomain(domain: String?, customerId: Int) {
        send("sync_domain", mapOf("domain" to domain, "customerId" to customerId))
    }

    /**
     * A frame goes out only when a socket exists and connected is set. OkHttp's send returns false
     * when the socket is closing or its queue is full, and that case is logged like the
     * not-connected one.
     */
    private fun send(event: String, data: Map<String, Any?>) {
        val sent = socket?.takeIf { connected }?.send(gson.toJson(mapOf("event" to event, "data" to data)))
        if (sent != true) logger.logDebug("SocketRepository", "not connected, $event not sent")
    }

    /**
     * Decodes with Gson by the reified class, so type arguments of T are lost; it fits only
     * non-generic models.
     */
    private inline fun <reified T> JsonElement.to(): T = gson.fromJson(this, T::class.java)

    /**
     * Malformed JSON or a missing field throws here, and onMessage catches and logs it, so a bad
     * frame loses only its own event. A missing data becomes an empty object.
     */
    private fun dispatch(text: String) {
        val json = gson.fromJson(text, JsonObject::class.java)
        val data = json.get("data") ?: JsonObject()
        // Events that both flows know go to newApiFlow inside their branch and are returned for
        // socketFlow. A null result, from chat_created or an unknown name, emits nothing to
        // socketFlow.
        val event: SocketEvent? = when (json.get("event")?.asString) {
            "new_message" -> data.to<NMessage>().let { newApiFlow.tryEmit(NewSocketEvent.NewMessage(it)); SocketEvent.NewMessage(it) }
            "message_changed" -> data.to<MessageSocketEdit>().let { newApiFlow.tryEmit(NewSocketEvent.MessageChanged(it)); SocketEvent.MessageChanged(it) }
            "messages_deleted" -> data.to<MessagesSocketDeleted>().let { newApiFlow.tryEmit(NewSocketEvent.MessagesDeleted(it)); SocketEvent.MessageDeleted(it) }
            "messages_read" -> data.asJsonObject.let { SocketEvent.MessagesRead(it.get("chatId").asInt, it.get("lastMessageId").asInt) }
            "typing" -> data.to<NCustomer>().let { newApiFlow.tryEmit(NewSocketEvent.Typing(it)); SocketEvent.TypingMessage(it) }
            "chat_created" -> { newApiFlow.tryEmit(NewSocketEvent.ChatCreated(data.to())); null }
            "chat_changed" -> data.to<SChatChanged>().let { newApiFlow.tryEmit(NewSocketEvent.ChatChanged(it)); SocketEvent.ChatChanged(it) }
            "chat_deleted" -> data.to<NChatData>().let { newApiFlow.tryEmit(NewSocketEvent.ChatDeleted(it)); SocketEvent.ChatDeleted(it) }
            "unread_chats_count" -> data.to<SUnreadChatsCount>().let { newApiFlow.tryEmit(NewSocketEvent.UnreadChatsCount(it)); SocketEvent.ChatsUnreadChanged(it) }
            "user_changed" -> data.to<SUserChanged>().let { newApiFlow.tryEmit(NewSocketEvent.UserChanged(it)); SocketEvent.CustomerChanged(it) }
            "agent_online" -> SocketEvent.AgentOnline(data.to())
            "team_online" -> SocketEvent.TeamOnline(data.to())
            "team_enabled" -> data.to<SSettings>().let { newApiFlow.tryEmit(NewSocketEvent.SettingsChanged(it)); SocketEvent.TeamEnabled(it) }
            "settings_changed" -> SocketEvent.SettingsChanged(data.to())
            "logout" -> SocketEvent.Logout
            else -> null
        }
        // The result of tryEmit can be ignored because with DROP_OLDEST it always succeeds.
        event?.let(socketFlow::tryEmit)
    }

    /**
     * Only the current socket sets the connection state, not one that an earlier connect left;
     * false for such a stale socket.
     */
    @Synchronized
    private fun updateState(webSocket: WebSocket, connected: Boolean): Boolean {
        if (webSocket !== socket) return false
        this.connected = connected
        // Any callback from the current socket ends the pending state, whether it opened or not.
        connecting = false
        return true
    }

    /**
     * A new instance is made for each connect. OkHttp calls it on its own threads, so state
     * changes go through the synchronized updateState.
     */
    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!updateState(webSocket, connected = true)) return
            // The set is copied under its lock and the frames are sent outside it. This runs after
            // updateState has set connected, which send requires.
            synchronized(chats) { chats.toList() }.forEach { send("subscribe", mapOf("chatId" to it)) }
            socketFlow.tryEmit(SocketEvent.Idle)
        }

        /**
         * Only text frames are handled; WebSocketListener's binary onMessage is not overridden, so
         * binary frames are ignored.
         */
        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                dispatch(text)
            } catch (e: Exception) {
                logger.logErrorWithThrowable("SocketRepository", e)
            }
        }

        /**
         * Clears connected for the current socket. Nothing here reconnects; connect must be called
         * again.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            updateState(webSocket, connected = false)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            logger.logErrorWithThrowable("SocketRepository", t)
            updateState(webSocket, connected = false)
        }
    }
}
