package chatserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Stand-in for the support-chat backend the library talks to (its REST API, the knowledge-base host, the
 * bot gateway and the real-time socket), which can't be had. It listens on localhost only, on OkHttp's
 * mockwebserver, and keeps everything in memory: customers, their tokens, chats, messages, files, ratings.
 * The application's settings, departments and knowledge base come from seed.json beside this file.
 * All hosts share one server: the first path segment (the organisation, or "gateway") is not read; the
 * socket is at /socket.
 * Socket messages are JSON `{"event": name, "data": {...}}` both ways.
 */
class ChatServer(seedJson: String = java.io.File("stubs/chat_server/chatserver/seed.json").readText()) : Dispatcher() {

    private val gson = Gson()
    private val seed = gson.fromJson(seedJson, JsonObject::class.java)
    private val server = MockWebServer()

    /** Lifetime, in seconds, of the access tokens it gives out. */
    var tokenLifetime = 3600
    /** How many times a token was refreshed. */
    var refreshCount = 0
        private set

    private class Session(val customerId: Int, var access: String, var refresh: String, var issuedAt: Long)
    private class Chat(val id: Int, val customerId: Int, val department: JsonElement?, var status: Int = 1,
                       var rating: Int? = null, var lastRead: Int = 0, val createdAt: Long = System.currentTimeMillis())

    private var nextId = 1
    private val sessions = mutableListOf<Session>()
    private val customers = mutableMapOf<Int, JsonObject>()
    private val chats = mutableMapOf<Int, Chat>()
    private val messages = mutableListOf<JsonObject>()
    private val files = mutableMapOf<String, ByteArray>()
    private val ratings = mutableMapOf<Int, JsonObject>()
    private val views = mutableMapOf<Int, Int>()
    private val events = mutableListOf<JsonObject>()
    private val sockets = mutableMapOf<WebSocket, Int>()
    private val kbTokens = mutableSetOf<String>()
    private val blocked = mutableSetOf<Int>()

    val url: String get() = server.url("/").toString().trimEnd('/')

    fun start(): ChatServer = apply {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    fun close() = server.shutdown()

    /** Whether a customer's socket is open on the server's side, which learns of it after the app does. */
    fun hasSocket(): Boolean = synchronized(this) { sockets.isNotEmpty() }

    /** Blocks a customer, as an agent would: the customer's next update says so. */
    fun block(customerId: Int): Unit = synchronized(this) { blocked += customerId }

    /** How many of the next messages a customer sends are answered with a server error. */
    var failingSends = 0

    /** The agents' side: puts [message] in [chatId] as sent by [from] ("agent", "bot"...) and pushes it. */
    fun say(chatId: Int, message: JsonObject, from: String = "agent"): JsonObject =
        synchronized(this) { addMessage(chats.getValue(chatId), message, from) }

    /** A chat as its customer reads it, and its messages, oldest first. */
    fun chatOf(chatId: Int): JsonObject = synchronized(this) { chatJson(chats.getValue(chatId)) }

    fun messagesOf(chatId: Int): List<JsonObject> = synchronized(this) { chatMessages(chatId) }

    /** The rating (its type) a knowledge-base article was last given, if any. */
    fun ratingOf(articleId: Int): Int? = synchronized(this) { ratings.values.lastOrNull { it["article"].asInt == articleId }?.get("type")?.asInt }

    /** The languages the knowledge base's categories, articles and searches were asked in, oldest first. */
    val kbLanguages = mutableListOf<String>()

    /** The custom events a customer sent. */
    fun events(customerId: Int) = synchronized(this) { events.filter { it["customer"].asInt == customerId } }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = request.requestUrl!!
        val path = url.pathSegments.let { if (it[0] == "socket") it else it.drop(1) }.joinToString("/")
        val bytes = request.body.readByteArray()
        try {
            if (path == "api/files") upload(request, bytes)
            else route(request, request.method!!, path, url.queryParameterNames.associateWith { url.queryParameter(it)!! }, String(bytes))
        } catch (e: NoSuchElementException) {
            json(mapOf("error" to "not found"), 404)
        }
    }

    private fun route(request: RecordedRequest, method: String, path: String, query: Map<String, String>, body: String): MockResponse {
        val p = path.split("/")
        if (path == "socket") return socket(query["token"])
        if (path == "api/auth") return auth(form(body), request.getHeader("Authorization"))
        if (path == "api/auth/refresh") return refresh(form(body)["refreshToken"])
        if (p[0] == "files") return files[p[1]]?.let { MockResponse().setBody(okio.Buffer().write(it)) } ?: json(null, 404)
        if (p[0] == "kb") return kb(method, p, query, body, request.getHeader("Session-Token"))
        // The bot gateway is called with the application's credentials, as the knowledge base is
        if (path == "graphql") return if (isApplication(request.getHeader("Authorization"))) botReply(obj(body)) else json(mapOf("error" to "unauthorized"), 401)
        val customer = customerOf(request.getHeader("Authorization")) ?: return json(mapOf("error" to "unauthorized"), 401)
        if (p[0] != "api") throw NoSuchElementException()
        return when {
            p[1] == "applications" && p.size == 3 -> json(seed["application"])
            p[1] == "applications" -> json(mapOf("data" to seed["departments"]))
            p[1] == "devices" || p[1] == "customers" && method == "PATCH" -> device(customer, obj(body))
            p[1] == "customers" -> {
                obj(body)["data"].asJsonArray.forEach {
                    events += it.asJsonObject["attributes"].asJsonObject.apply { addProperty("customer", customer) }
                }
                json(emptyMap<String, Any>())
            }
            p[1] == "chats" && p.size == 2 && method == "POST" -> createChat(customer, obj(body))
            p[1] == "chats" && p.size == 2 -> json(mapOf("data" to searchChats(customer, query)))
            p[1] == "chats" && p[2] == "unread" -> json(mapOf("data" to mapOf("count" to unreadChats(customer))))
            p[1] == "chats" || p[1] == "broadcasts" -> chat(customer, method, p, query, body)
            p[1] == "logout" -> json(emptyMap<String, Any>()).also { sessions.removeAll { "Bearer ${it.access}" == request.getHeader("Authorization") } }
            else -> json(emptyMap<String, Any>()) // online, auto and manual messages: nothing to keep
        }
    }

    // ---- authentication -------------------------------------------------------------------------

    /** Signs a customer in when the application's id and secret (seed.json) match the Authorization header's. */
    private fun auth(form: Map<String, String>, authorization: String?): MockResponse {
        if (!isApplication(authorization)) return json(mapOf("error" to "wrong application or secret"), 403)
        val known = form["companyId"]?.toIntOrNull()?.takeIf { it in customers }
        val customerId = known ?: nextId++.also { customers[it] = JsonObject() }
        val session = Session(customerId, UUID.randomUUID().toString(), UUID.randomUUID().toString(), System.currentTimeMillis())
        sessions += session
        return tokens(session)
    }

    private fun isApplication(authorization: String?): Boolean {
        val given = Regex("(\\w+)=\"([^\"]*)\"").findAll(authorization ?: "").associate { it.groupValues[1] to it.groupValues[2] }
        return given["product"] == seed["id"].asString && given["secret"] == seed["secret"].asString
    }

    private fun refresh(refreshToken: String?): MockResponse {
        val session = sessions.firstOrNull { it.refresh == refreshToken } ?: return json(mapOf("error" to "unauthorized"), 401)
        session.access = UUID.randomUUID().toString()
        session.refresh = UUID.randomUUID().toString()
        session.issuedAt = System.currentTimeMillis()
        refreshCount++
        return tokens(session)
    }

    private fun tokens(session: Session) = json(mapOf(
        "data" to mapOf("accessToken" to session.access, "refreshToken" to session.refresh, "expiresIn" to tokenLifetime),
        "unreadCount" to unreadChats(session.customerId)
    ))

    private fun customerOf(authorization: String?): Int? {
        val token = authorization?.removePrefix("Bearer ") ?: return null
        return sessions.firstOrNull { it.access == token && System.currentTimeMillis() - it.issuedAt <= tokenLifetime * 1000L }?.customerId
    }

    // ---- customers --------------------------------------------------------------------------------

    private fun device(customer: Int, deviceOut: JsonObject): MockResponse {
        val attributes = deviceOut["data"]?.asJsonObject?.get("attributes")?.asJsonObject
        val user = deviceOut["data"]?.asJsonObject?.get("relationships")?.asJsonObject?.get("customer")?.asJsonObject
            ?.get("attributes")?.asJsonObject
        user?.entrySet()?.forEach { (key, value) -> customers.getValue(customer).add(key, value) }
        val attributesOut = customers.getValue(customer).deepCopy().apply { addProperty("blocked", customer in blocked) }
        push(customer, "user_changed", mapOf("id" to customer, "blocked" to (customer in blocked), "online" to true))
        return json(mapOf(
            "data" to mapOf("id" to customer, "type" to "devices", "attributes" to attributes),
            "included" to listOf(mapOf("type" to "customers", "id" to customer.toString(), "numericId" to customer, "attributes" to attributesOut))
        ))
    }

    // ---- chats and messages ----------------------------------------------------------------------

    private fun createChat(customer: Int, body: JsonObject): MockResponse {
        val chat = Chat(nextId++, customer, body["department"]?.takeUnless { it.isJsonNull })
        chats[chat.id] = chat
        val message = addMessage(chat, body["message"].asJsonObject, "customer")
        val data = chatJson(chat).apply { addProperty("tempId", chat.id); add("message", message) }
        push(customer, "chat_created", data)
        return json(mapOf("chat" to data))
    }

    private fun chat(customer: Int, method: String, p: List<String>, query: Map<String, String>, body: String): MockResponse {
        val chat = chats[p[2].toInt()]?.takeIf { it.customerId == customer } ?: throw NoSuchElementException()
        return when (p.getOrNull(3)) {
            null -> if (method == "PATCH") updateChat(chat, obj(body)) else json(mapOf("data" to chatJson(chat)))
            "read" -> {
                chat.lastRead = chatMessages(chat.id).maxOfOrNull { it["id"].asInt } ?: 0
                push(customer, "messages_read", mapOf("chatId" to chat.id, "lastMessageId" to chat.lastRead))
                push(customer, "unread_chats_count", mapOf("count" to unreadChats(customer)))
                json(emptyMap<String, Any>())
            }
            "reply" -> {
                addMessage(chat, obj(body)["message"].asJsonObject, "customer")
                json(mapOf("chat" to chatJson(chat)))
            }
            "messages" -> when {
                p.size == 5 -> editMessage(chat, p[4].toInt(), obj(body))
                method == "POST" && failingSends > 0 -> json(mapOf("error" to "failed"), 500).also { failingSends-- }
                method == "POST" -> json(mapOf("message" to addMessage(chat, obj(body), "customer")))
                else -> json(mapOf("messages" to page(chat, query)))
            }
            else -> throw NoSuchElementException()
        }
    }

    private fun updateChat(chat: Chat, body: JsonObject): MockResponse {
        body["status"]?.let { chat.status = it.asInt }
        body["rating"]?.let { chat.rating = it.asInt }
        push(chat.customerId, "chat_changed", chatJson(chat))
        return json(mapOf("data" to chatJson(chat)))
    }

    /** Newest first; `before` keeps the messages older than that id, then `offset` and `limit` apply. */
    private fun page(chat: Chat, query: Map<String, String>): List<JsonObject> {
        val before = query["before"]?.toIntOrNull() ?: Int.MAX_VALUE
        return chatMessages(chat.id).filter { it["id"].asInt < before }.sortedByDescending { it["id"].asInt }
            .drop(query["offset"]?.toIntOrNull() ?: 0).take(query["limit"]?.toIntOrNull() ?: 20)
    }

    private fun editMessage(chat: Chat, id: Int, body: JsonObject): MockResponse {
        val message = chatMessages(chat.id).first { it["id"].asInt == id }
        // New text replaces the content blocks made from the old one, unless blocks come with it
        if (body.has("text") && !body.has("content")) message.remove("content")
        body.entrySet().filter { it.key in setOf("text", "markdownText", "content", "file") }.forEach { message.add(it.key, it.value) }
        message.addProperty("edited", true)
        message.addProperty("updatedAt", time(System.currentTimeMillis()))
        push(chat.customerId, "message_changed", message)
        return json(mapOf("message" to message))
    }

    private fun addMessage(chat: Chat, sent: JsonObject, from: String): JsonObject {
        val message = sent.deepCopy().apply {
            addProperty("id", nextId++)
            addProperty("chat", chat.id)
            addProperty("from", from)
            addProperty("createdAt", time(System.currentTimeMillis()))
            addProperty("read", false)
            // A bot's question carries the workflow its replies name
            if (has("botParameters") && !has("chatBotId")) addProperty("chatBotId", "workflow-${this["id"].asInt}")
        }
        messages += message
        // The customer's own messages come back in the replies to their requests, not over the socket
        if (from != "customer") push(chat.customerId, "new_message", message)
        push(chat.customerId, "chat_changed", chatJson(chat))
        return message
    }

    /** Answers a reply to a bot's question in the chat where the bot's workflow asked it. */
    private fun botReply(body: JsonObject): MockResponse {
        val reply = body["variables"].asJsonObject["reply"].asJsonObject
        val asked = messages.last { it["chatBotId"]?.asString == reply["workflowId"]?.asString }
        val chat = chats.getValue(asked["chat"].asInt)
        val text = reply["option"]?.asString ?: reply["value"]?.asString ?: ""
        addMessage(chat, JsonObject().apply { addProperty("text", text) }, "customer")
        val answer = addMessage(chat, JsonObject().apply { addProperty("text", "You chose: $text"); addProperty("bot", true) }, "bot")
        return json(mapOf("message" to answer))
    }

    /** The customer's chats' ids, newest last. */
    fun chatIds(customerId: Int) = synchronized(this) { chats.values.filter { it.customerId == customerId }.map { it.id } }

    private fun chatMessages(chatId: Int) = messages.filter { it["chat"].asInt == chatId }

    private fun unread(chat: Chat) = chatMessages(chat.id).count { it["id"].asInt > chat.lastRead && it["from"].asString != "customer" }

    private fun unreadChats(customer: Int) = chats.values.count { it.customerId == customer && unread(it) > 0 }

    private fun searchChats(customer: Int, query: Map<String, String>): List<JsonObject> {
        val search = query["searchQuery"]?.lowercase()
        return chats.values.filter { it.customerId == customer }
            .filter { chat -> search == null || chatMessages(chat.id).any { it["text"]?.asString?.lowercase()?.contains(search) == true } }
            .sortedWith(if (query["orderBy"] == "unread") compareByDescending<Chat> { unread(it) }.thenByDescending { it.id } else compareByDescending { it.id })
            .drop(query["offset"]?.toIntOrNull() ?: 0).take(query["limit"]?.toIntOrNull() ?: 20).map(::chatJson)
    }

    private fun chatJson(chat: Chat) = JsonObject().apply {
        val last = chatMessages(chat.id).lastOrNull()
        addProperty("id", chat.id)
        addProperty("status", chat.status)
        chat.rating?.let { addProperty("rating", it) }
        add("department", chat.department?.let { if (it.isJsonObject) it.asJsonObject["id"] else it })
        addProperty("createdAt", time(chat.createdAt))
        // Every chat here starts with the customer's message (createChat)
        addProperty("createdWith", "customerMessage")
        addProperty("unreadMessagesCount", unread(chat))
        last?.let {
            addProperty("lastMessageId", it["id"].asInt)
            add("lastMessageText", it["text"])
            add("lastMessageAt", it["createdAt"])
            add("lastMessage", it)
        }
    }

    private fun upload(request: RecordedRequest, body: ByteArray): MockResponse {
        customerOf(request.getHeader("Authorization")) ?: return json(mapOf("error" to "unauthorized"), 401)
        val boundary = request.getHeader("Content-Type")!!.substringAfter("boundary=")
        MultipartReader(okio.Buffer().write(body), boundary).use { reader ->
            val part = reader.nextPart()!!
            val name = part.headers["Content-Disposition"]?.substringAfter("filename=\"", "")?.substringBefore('"') ?: "file"
            val bytes = part.body.readByteArray()
            val cdnName = "${UUID.randomUUID()}-$name"
            files[cdnName] = bytes
            return json(mapOf("name" to name, "size" to bytes.size, "url" to "$url/cdn/files/$cdnName",
                "format" to name.substringAfterLast('.', ""), "cdnName" to cdnName))
        }
    }

    // ---- knowledge base -----------------------------------------------------------------------------

    private fun kb(method: String, p: List<String>, query: Map<String, String>, body: String, session: String?): MockResponse {
        val kb = seed["kb"].asJsonObject
        val articles = kb["articles"].asJsonArray.map { it.asJsonObject }
        fun article(id: Int) = articles.first { it["id"].asInt == id }
        // A category or article with a password is read only with a session the password opened
        fun locked(item: JsonObject) = item["password"] != null && session !in kbTokens
        fun passwordRequired() = json(mapOf("code" to "password_authorization_required", "message" to "password required"), 403)
        if (p.getOrNull(2) in setOf("categories", "articles", "search")) kbLanguages += p[1]
        return when {
            p[1] == "config" -> json(mapOf("data" to listOf(kb["config"])))
            p[1] == "auth" -> if (obj(body)["password"]?.asString == kb["password"].asString)
                json(mapOf("token" to UUID.randomUUID().toString().also { kbTokens += it })) else json(mapOf("error" to "wrong password"), 403)
            p[1] == "parse" -> {
                val id = Regex("/articles?/(\\d+)").find(query["url"] ?: "")?.groupValues?.get(1)?.toInt()
                json(mapOf("data" to (id?.let { articles.firstOrNull { a -> a["id"].asInt == it } }?.let { mapOf("type" to "article", "id" to it["id"]) }
                    ?: mapOf("type" to "url"))))
            }
            p[1] == "ratings" -> rate(obj(body)["article"].asInt, obj(body), p[2].toInt())
            p[2] == "search" -> {
                val words = obj(body)["query"].asString.lowercase()
                val found = articles.filter { it["title"].asString.lowercase().contains(words) || it["content"].asString.lowercase().contains(words) }
                json(mapOf("data" to mapOf("search" to mapOf("articles" to found, "categories" to emptyList<Any>(), "sections" to emptyList<Any>()))))
            }
            p[2] == "categories" && p.size == 3 -> json(mapOf("data" to kb["categories"]))
            p[2] == "categories" -> kb["categories"].asJsonArray.first { it.asJsonObject["id"].asInt == p[3].toInt() }.asJsonObject.let { category ->
                if (locked(category)) passwordRequired()
                else json(mapOf("data" to category.deepCopy().apply {
                    add("articles", JsonArray().apply { articles.filter { it["category"].asInt == p[3].toInt() }.forEach(::add) })
                }))
            }
            p.getOrNull(4) == "ratings" -> rate(p[3].toInt(), obj(body), null)
            p.getOrNull(4) == "views" -> json(mapOf("viewers" to views.merge(p[3].toInt(), 1, Int::plus)))
            p.getOrNull(4) == "preview" -> article(p[3].toInt()).let {
                if (locked(it)) passwordRequired()
                else json(mapOf("title" to it["title"], "preview" to it["content"].asString.take(140)))
            }
            p[2] == "articles" -> article(p[3].toInt()).let {
                if (locked(it)) passwordRequired()
                else json(mapOf("data" to it.deepCopy().apply { remove("password"); addProperty("viewers", views[p[3].toInt()] ?: 0) }))
            }
            else -> throw NoSuchElementException()
        }
    }

    private fun rate(article: Int, body: JsonObject, id: Int?): MockResponse {
        val rateId = id ?: nextId++
        ratings[rateId] = JsonObject().apply { addProperty("id", rateId); addProperty("article", article); add("type", body["type"]) }
        return json(mapOf("data" to mapOf("id" to rateId)))
    }

    // ---- socket ----------------------------------------------------------------------------------

    private fun socket(token: String?): MockResponse {
        val customer = customerOf("Bearer $token") ?: return json(mapOf("error" to "unauthorized"), 401)
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@ChatServer) { sockets[webSocket] = customer }
            }

            override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@ChatServer) {
                val message = obj(text)
                val data = message["data"]?.asJsonObject ?: JsonObject()
                when (message["event"]?.asString) {
                    "customer_event" -> events += data.apply { addProperty("customer", customer) }
                    "sync_domain" -> push(customer, "settings_changed", seed["application"].asJsonObject["settings"] ?: JsonObject())
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(this@ChatServer) { sockets.remove(webSocket) }
                webSocket.close(code, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(this@ChatServer) { sockets.remove(webSocket) }
            }
        })
    }

    private fun push(customer: Int, event: String, data: Any) {
        val text = gson.toJson(mapOf("event" to event, "data" to data))
        sockets.filterValues { it == customer }.keys.forEach { it.send(text) }
    }

    // ---- helpers -----------------------------------------------------------------------------------

    private fun time(millis: Long) = "%d.%03d".format(millis / 1000, millis % 1000)

    private fun obj(body: String) = gson.fromJson(body, JsonObject::class.java) ?: JsonObject()

    private fun form(body: String) = body.split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun json(body: Any?, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
}
