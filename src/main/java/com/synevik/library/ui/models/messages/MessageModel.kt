package com.synevik.library.ui.models.messages

import android.os.Parcelable
import com.google.gson.Gson
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.uri.SUri
import kotlinx.parcelize.Parcelize
import java.util.concurrent.TimeUnit

/**
 * A message as the chat screen shows it: who sent it, when, its parts (text, images, files...)
 * and its state.
 */
class MessageModel(
    /** The server's id; -1 until the server has the message (a temp message being sent). */
    var id: Int = -1,
    parts: List<MessagePart> = emptyList()
) {
    val parts: MutableList<MessagePart> = parts.toMutableList()
    var chatId: Int = 0
    var threadId: Int = -1
    var text: String? = null
    var title: String? = null
    var label: String? = null
    var url: String? = null
    var email: String? = null
    var priority: Int? = null
    var authorId: Int? = null
    var sender: HcUserModel? = null
    var from: From = From.CUSTOMER
    var type: MessageTypes = MessageTypes.NONE
    var position: HCPosition = HCPosition.NONE
    var timestamp: Long = 0
    var formattedTime: String? = null
    var editedAt: Long? = null
    var status: Int? = null
    var botParameters: BotParameters? = null
    var tech: Tech? = null
    var broadcast: Broadcast? = null
    var hasBotAnswer = false
    var isRead = false
    var isReply = false
    var isEdited = false
    var isPrivate = false
    var isEmail = false
    var isSent = false
    var isLoading = false
    var isHidden = false
    var isDelivered = false
    var isGrouped = false
    var isDeleted = false
    var fromSocket = false

    /**
     * The id the message was sent under (the outgoing message's UUID): a temp message and its
     * delivered copy share it, and its files' uploads are tracked under it. Blank when unknown.
     */
    var groupId: String = ""

    /** Set by the list when the message is the first of its day, so its date header shows. */
    var showTime = false

    /** A copy of [other] with its own list of parts. */
    constructor(other: MessageModel) : this(other.id, other.parts) {
        chatId = other.chatId; threadId = other.threadId; text = other.text; title = other.title
        label = other.label; url = other.url; email = other.email; priority = other.priority
        authorId = other.authorId; sender = other.sender; from = other.from; type = other.type
        position = other.position; timestamp = other.timestamp; formattedTime = other.formattedTime
        editedAt = other.editedAt; status = other.status; botParameters = other.botParameters
        tech = other.tech; broadcast = other.broadcast; hasBotAnswer = other.hasBotAnswer
        isRead = other.isRead; isReply = other.isReply; isEdited = other.isEdited
        isPrivate = other.isPrivate; isEmail = other.isEmail; isSent = other.isSent
        isLoading = other.isLoading; isHidden = other.isHidden; isDelivered = other.isDelivered
        isGrouped = other.isGrouped; isDeleted = other.isDeleted; fromSocket = other.fromSocket
        groupId = other.groupId; showTime = other.showTime
    }

    /**
     * A newer copy of this message ([other]: delivered, edited or read) as the list keeps it: the
     * newer fields win; this one's id, group id and parts stay where [other] has none. An update
     * with no time (an edit from the socket: id, parts and marks) changes only what it carries.
     */
    fun merge(other: MessageModel): MessageModel = if (other.timestamp == 0L) {
        MessageModel(this).also { merged ->
            if (other.parts.isNotEmpty()) merged.parts.apply { clear(); addAll(other.parts) }
            other.text?.let { merged.text = it }
            merged.isEdited = isEdited || other.isEdited
            merged.isRead = isRead || other.isRead
        }
    } else MessageModel(other).also { merged ->
        if (merged.id == -1) merged.id = id
        if (merged.groupId.isBlank()) merged.groupId = groupId
        if (merged.parts.isEmpty()) merged.parts.addAll(parts)
    }

    /** A question of a chat bot, which the customer answers through the bot inputs. */
    fun isBotMessage(): Boolean = !isMine && botParameters != null

    /** The time row's indicator: shown for an edited message. */
    val hasIndicator: Boolean get() = isEdited

    /** The same message, whatever its content: same id in the same chat. */
    fun isSameMessage(other: MessageModel): Boolean = id == other.id && chatId == other.chatId

    /** Sent by the customer using this device. */
    val isMine: Boolean get() = from == From.CUSTOMER

    val isOutgoing: Boolean get() = isMine

    /** The message's plain fields as JSON, for the host app (parts are left out). */
    fun toJson(): String = Gson().toJson(
        mapOf(
            "id" to id, "chatId" to chatId, "text" to text, "from" to from.value,
            "timestamp" to timestamp, "isRead" to isRead, "isEdited" to isEdited
        )
    )

    enum class From(val value: String) {
        AGENT("agent"),
        CUSTOMER("customer"),
        BOT("bot"),
        TECH("tech"),
        SYSTEM("system");

        companion object {
            /** Unknown or missing roles are system messages. */
            fun fromValue(value: String?): From = values().firstOrNull { it.value == value } ?: SYSTEM

            fun fromString(value: String?): From = fromValue(value?.lowercase())
        }
    }

    /**
     * One answer of a bot question: [text] is the label shown, [option] the value sent for it
     * (the text is sent when there is none), [type] what the answer stands for.
     */
    @Parcelize
    data class AnswerVariant(val type: String?, val text: String?, val option: String? = null) : Parcelable

    @Parcelize
    data class BotParameters(
        val variants: List<AnswerVariant>?,
        val title: String?,
        val sub: String?,
        /** The chat bot's workflow that asks the question (the message's chat bot id). */
        val workflowId: String?,
        val fieldType: FieldType,
        val phoneCodes: List<String>?,
        /** The id of the bot's message that an answer replies to. */
        val replyId: String? = null
    ) : Parcelable {

        enum class FieldType {
            NONE, STRING, INT, FLOAT, DATE, URL, BOOLEAN, COLLECTION, BLOCK_INPUT;

            companion object {
                fun fromString(value: String?): FieldType =
                    values().firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) } ?: NONE
            }
        }
    }

    @Parcelize
    data class Article(
        val id: Int = 0,
        val title: String? = null,
        val url: String? = null,
        val langTag: String? = null
    ) : Parcelable

    @Parcelize
    data class Location(
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val title: String? = null
    ) : Parcelable

    @Parcelize
    data class File(
        val id: String = "",
        val type: Type = Type.FILE,
        val name: String? = null,
        val extension: String? = null,
        val size: Long? = null,
        val url: String? = null,
        val path: String? = null,
        val uri: SUri? = null
    ) : Parcelable {
        enum class Type { IMAGE, VIDEO, FILE }
    }

    /** A broadcast (proactive, targeted, private...) label of a message and its flags. */
    data class Broadcast(
        val id: Int,
        val type: Type? = null,
        val isScheduled: Boolean = false,
        val isBlocked: Boolean = false,
        val isSilent: Boolean = false,
        val isPinned: Boolean = false,
        val isForwarded: Boolean = false,
        val isTemplate: Boolean = false,
        val isGrouped: Boolean = false,
        val isHighlighted: Boolean = false,
        val isArticle: Boolean = false
    ) {
        enum class Type {
            PRIVATE, PROACTIVE, TARGETED, MANUAL_CHAT, MANUAL_EMAIL, UNSEEN_RESENT, SENT_BY_EMAIL_REPLY
        }
    }

    /**
     * A technical message's data: its kind (request_rating, set_rating, chat_status_changed...),
     * the rating scale and waiting settings.
     */
    data class Tech(
        val id: Int?,
        val title: String?,
        val chatBotRuleId: Int?,
        val kind: String?,
        val minValue: Int?,
        val maxValue: Int,
        val unitTime: Int?,
        val waitUnit: TimeUnit?,
        val placeholder: String,
        val typename: String?,
        val startDate: Long?,
        val body: String?,
        val widgetIcon: String?,
        val waitUnitKind: String?,
        val isActive: Boolean?,
        val unitName: String?,
        val messageReactions: Map<String, Any?>?,
        val rating: Int? = null,
        val type: Int? = null,
        val statusCode: Int? = null,
        val isOnline: Boolean? = null
    )
}
