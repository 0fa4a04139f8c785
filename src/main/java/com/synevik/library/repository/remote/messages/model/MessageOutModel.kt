/*
 * Assembles an outgoing message through Builder, which starts empty or as a copy of an existing
 * model, gathers parts, files, department, email and bot-answer data through chained setters, and
 * passes itself to the private constructor in build. Some setters change more than their own
 * field: setEmail and addArticle rewrite type, setChatId can mark the message unassigned, and
 * setBotAnswer sets isBot. File and BotAnswer have builders of their own.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.formatIsoTimestamp
import com.synevik.library.utils.uri.SUri
import java.util.UUID

/**
 * Private, so other code builds instances through Builder; text gets a new random UUID string per
 * instance because no builder step sets it, and -1 marks an id that was never given.
 */
class MessageOutModel private constructor(
    var email: String? = null,
    var parts: List<MessagePart> = listOf(),

    var type: String = "",
    var from: String = "agent",
    var createdAt: String = "",
    var files: List<File>? = null,
    var department: Department? = null,
    var article: KbOutModel? = null,
    var botAnswer: BotAnswer? = null,

    var timestamp: Long = 0L,
    var priority: Int = -1,
    var chatId: Int = -1,
    var threadId: Int = -1,
    var isUnassigned: Boolean = false,
    var isBot: Boolean = false,
    var isVisible: Boolean = false,
    var hidden: Boolean = false,
    var text: String = UUID.randomUUID().toString(),
    var sourceId: Int? = null
) {

    /**
     * A missing thread id reaches the model as -1, which makes this false; any id of 0 or more
     * makes it true.
     */
    fun hasThread() = threadId >= 0

    val isEmail: Boolean
        get() = type == "email"

    /**
     * Image-part uris come first, then file uris, with null uris dropped on both sides; a null
     * files list adds nothing rather than failing.
     */
    val attachmentUris get() = parts.filterIsInstance<MessagePart.Image>().mapNotNull { it.uri } +
            (files?.mapNotNull { it.uri } ?: emptyList())

    /**
     * Passing a model copies every field except createdAt and text, so the rebuilt model gets a
     * fresh random text and a createdAt formatted again from the copied timestamp.
     */
    class Builder(model: MessageOutModel? = null) {
        var email: String? = null
            private set

        private var threadId: Int? = null
        var chatId: Int = -1
            private set

        var timestamp: Long = 0L
            private set

        var priority: Int = -1
            private set

        var sourceId: Int? = null
            private set

        var isVisible: Boolean = false
            private set

        var isUnassigned: Boolean = false
            private set

        var isBot: Boolean = false
            private set

        // Defaults to "message" although the model's own default is empty; the last of setType, a
        // non-null setEmail or addArticle wins, so setEmail("a@b") followed by addArticle(article)
        // leaves type "message" while email stays set.
        var type: String = "message"
            private set

        var from: String = "agent"
            private set

        var article: KbOutModel? = null
            private set

        var files: List<File>? = null
            private set

        var botAnswer: BotAnswer? = null
            private set

        var parts: MutableList<MessagePart> = mutableListOf()
            private set

        var department: Department? = null
            private set

        init {
            if (model != null) {
                email = model.email
                chatId = model.chatId
                threadId = model.threadId
                timestamp = model.timestamp
                priority = model.priority
                sourceId = model.sourceId
                isVisible = model.isVisible
                isUnassigned = model.isUnassigned
                isBot = model.isBot
                type = model.type
                from = model.from
                article = model.article
                files = model.files
                botAnswer = model.botAnswer
                department = model.department

                // Copied into a new list so adding parts here leaves the source model's parts
                // unchanged.
                parts = ArrayList(model.parts)
            }
        }

        fun setPriority(priority: Int) = apply { this.priority = priority }

        fun setChatId(chatId: Int?) = apply {
            // A null or negative id keeps chatId as it was and sets isUnassigned; for example
            // setChatId(-1) leaves chatId at -1, marked unassigned. No setter resets isUnassigned
            // to false.
            if (chatId != null && chatId >= 0) this.chatId = chatId else isUnassigned = true
        }

        fun addFile(file: File?) = apply {
            if (file != null) {
                // Builds a new list on each call instead of mutating, so a files list taken from a
                // copied model is left as it was; a null file is ignored.
                files = files?.let { it + file } ?: listOf(file)
            }
        }

        fun setDepartment(departmentId: Int?, isOnline: Boolean) = apply {
            if (departmentId != null) {
                department = Department(departmentId, if (isOnline) "online" else "offline")
            }
        }

        fun addArticle(model: KbOutModel?) = apply {
            if (model != null) {
                // Only adds an article part, with url passed third; the article property keeps
                // whatever the source model had, or null on a fresh builder.
                parts.add(MessagePart.Article(MessageModel.Article(model.id, model.title, model.url, model.langTag)))
                type = "message"
            }
        }

        fun addText(text: String?) = apply {
            if (text != null) {
                parts.add(MessagePart.Text(text))
            }
        }

        fun setEmail(email: String?) = apply {
            this.email = email
            // A null email clears the address but keeps the type set before.
            if (email != null) type = "email"
        }

        fun setType(isPrivate: Boolean) = apply { type = if (isPrivate) "private" else "message" }

        fun setVisible(visible: Boolean) = apply { isVisible = visible }

        fun setTimestamp(timestamp: Long?) = apply { this.timestamp = timestamp ?: 0L }

        fun setFrom(from: String?) = apply { this.from = from ?: "agent" }

        fun setThreadId(threadId: Int?) = apply { this.threadId = threadId }

        fun setSourceId(sourceId: Int?) = apply { this.sourceId = sourceId }

        fun setBotAnswer(botAnswer: BotAnswer?) = apply {
            this.botAnswer = botAnswer
            // Passing null leaves isBot as it was, so an earlier true value stays.
            if (botAnswer != null) isBot = true
        }

        fun build() = MessageOutModel(this, threadId)
    }

    /**
     * Runs the private primary constructor for its defaults, then overwrites fields from the
     * builder; threadId arrives separately because the builder keeps it private.
     */
    private constructor(
        builder: Builder,
        threadId: Int?
    ) : this() {
        this.threadId = threadId ?: -1
        chatId = builder.chatId
        timestamp = builder.timestamp
        priority = builder.priority
        sourceId = builder.sourceId
        isVisible = builder.isVisible
        email = builder.email
        isUnassigned = builder.isUnassigned
        isBot = builder.isBot
        type = builder.type
        from = builder.from
        createdAt = formatIsoTimestamp(builder.timestamp)
        article = builder.article
        files = builder.files
        botAnswer = builder.botAnswer
        department = builder.department

        // Shares the builder's list instead of copying it, so parts added to the same builder
        // after build also appear in this model.
        parts = builder.parts
    }

    class Department(
        @SerializedName("id") val id: Int,
        @SerializedName("type") val type: String
    )

    /**
     * uri is not a constructor parameter, so it can be set only through File.Builder and stays
     * null for files made with the public constructor.
     */
    class File(
        @SerializedName("cdn_name") val cdnName: String?,
        @SerializedName("extension") val extension: String?,
        @SerializedName("original_filename") val originalName: String?,
        @SerializedName("size") val size: Long?,
        @SerializedName("resource_type") val resourceType: String?
    ) {
        var uri: SUri? = null
            private set

        private constructor(builder: Builder) : this(
            builder.cdnName,
            builder.extension,
            builder.originalName,
            builder.size,
            builder.resourceType
        ) {
            uri = builder.uri
        }

        class Builder {
            var cdnName: String? = null
                private set

            var extension: String? = null
                private set

            var originalName: String? = null
                private set

            var size: Long? = null
                private set

            var resourceType: String? = null
                private set

            var uri: SUri? = null
                private set

            fun setUri(uri: SUri?) = apply { this.uri = uri }

            fun setSize(size: Long?) = apply { this.size = size }

            fun setCdnName(cdnName: String?) = apply { this.cdnName = cdnName }

            fun setExtension(extension: String?) = apply { this.extension = extension }

            fun setOriginalName(originalName: String?) = apply { this.originalName = originalName }

            fun setResourceType(resourceType: String?) = apply { this.resourceType = resourceType }

            // Returns null when none of the file fields was set
            fun build() =
                if (cdnName != null || extension != null || originalName != null || size != null || resourceType != null) File(
                    this
                ) else null
        }

        companion object {}

    }

    class BotAnswer private constructor(
        @SerializedName("query") var query: String? = null,
        @SerializedName("variables") var variables: Variables? = null
    ) {

        data class Variables(
            @SerializedName("reply") var reply: Reply? = null
        ) {

            data class Reply(
                @SerializedName("option") var option: String? = null,
                @SerializedName("value") var value: String? = null,
                @SerializedName("replyId") var replyId: String? = null,
                @SerializedName("workflowId") var workflowId: String? = null
            )

        }

        class Builder {
            /**
             * Created once per builder, and build returns this same botAnswer each time, so a
             * second build or a setter called after build changes answers already returned.
             */
            private val botAnswer = BotAnswer()
            private val variables = Variables()
            private val reply = Variables.Reply()

            fun setQuery(query: String?) = apply { botAnswer.query = query }

            fun setValue(value: String?) = apply { reply.value = value }

            fun setReplyId(replyId: String?) = apply { reply.replyId = replyId }

            fun setWorkflowId(workflowId: String?) = apply { reply.workflowId = workflowId }

            fun setOption(option: String?) = apply { reply.option = option }

            /**
             * Always attaches variables and reply, so even with no reply setter called the answer
             * has non-null variables holding an all-null reply.
             */
            fun build() = botAnswer.apply {
                this.variables = this@Builder.variables
                this.variables?.reply = this@Builder.reply
            }
        }

        companion object {}

    }

    companion object {}
}
