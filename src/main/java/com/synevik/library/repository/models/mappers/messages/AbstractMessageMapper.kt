/*
 * Shared helpers that turn remote bot and message data into UI message pieces. Subclasses call
 * them while building a message: bot parameters or a bot answer become a field type plus answer
 * variants, label flags become a broadcast label, and files become display parts. A single private
 * resolver picks the input field type, so both bot entry points follow the same rules.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal abstract class AbstractMessageMapper {

    /**
     * Known type strings map straight to a field type. A data-collection reply is classified by
     * its reply value. Any other or null type falls back to the flags, where options take priority
     * over block input.
     */
    private fun resolveFieldType(
        type: String?,
        hasOptions: Boolean,
        hasBlockInput: Boolean,
        replyValue: String,
    ): MessageModel.BotParameters.FieldType = when (type) {
        "string" ->
            MessageModel.BotParameters.FieldType.STRING

        "integer" ->
            MessageModel.BotParameters.FieldType.INT

        "float" ->
            MessageModel.BotParameters.FieldType.FLOAT

        "date" ->
            MessageModel.BotParameters.FieldType.DATE

        "url" ->
            MessageModel.BotParameters.FieldType.URL

        "boolean" ->
            MessageModel.BotParameters.FieldType.BOOLEAN

        "dataCollectionReply" -> when {
            // The match is exact and case-sensitive, so a reply of True or an empty reply does not
            // count as boolean.
            replyValue == TRUE || replyValue == FALSE ->
                MessageModel.BotParameters.FieldType.BOOLEAN

            // The whole value must match: a four-digit year, two-digit month and day, a T or
            // whitespace, then hours and minutes with optional seconds; trailing text gives NONE.
            replyValue.matches(dateRegex) ->
                MessageModel.BotParameters.FieldType.DATE

            else ->
                MessageModel.BotParameters.FieldType.NONE
        }

        "optionSelection" ->
            MessageModel.BotParameters.FieldType.COLLECTION

        else -> when {
            hasOptions ->
                MessageModel.BotParameters.FieldType.COLLECTION

            hasBlockInput ->
                MessageModel.BotParameters.FieldType.BLOCK_INPUT

            else ->
                MessageModel.BotParameters.FieldType.NONE
        }
    }

    /**
     * Builds bot parameters from the remote block, using the key as the workflow id and the
     * default name only when the block has no type.
     */
    fun mapBotParameters(
        parameters: NChatBotParameters?,
        key: String?,
        defaultName: String?,
    ): MessageModel.BotParameters? {
        // A missing block means the message has no bot input at all, so callers get null rather
        // than an empty model.
        parameters ?: return null

        val variants = parameters.options
            ?.map { option ->
                MessageModel.AnswerVariant(
                    type = null,
                    text = option.title,
                    option = option.value
                )
            }

        // An empty options list still yields an empty variants list, but it counts as no options.
        // With a null type and a blank sub, the result is therefore NONE.
        val type = resolveFieldType(
            type = parameters.type ?: defaultName,
            hasOptions = !parameters.options.isNullOrEmpty(),
            hasBlockInput = !parameters.sub.isNullOrBlank(),
            replyValue = parameters.reply.orEmpty()
        )

        return MessageModel.BotParameters(
            variants = variants,
            title = parameters.title,
            sub = parameters.sub,
            workflowId = key,
            fieldType = type,
            phoneCodes = parameters.phoneCodes,
        )
    }

    /**
     * Handles a bot answer on an outgoing message; the resulting model carries only a field type,
     * with empty workflow id and phone codes.
     */
    fun mapBotAnswer(answer: MessageOutModel.BotAnswer?): MessageModel.BotParameters? {
        answer ?: return null
        val variants = answer.variables?.reply?.option
        val required = variants != null
        val value = answer.variables?.reply?.value.orEmpty()
        // The fixed data-collection type always takes the reply branch, so only the reply value
        // matters: true or false gives BOOLEAN, a date-time gives DATE, and a missing value
        // becomes empty and gives NONE.
        val type = resolveFieldType(
            type = DATA_COLLECTION_REPLY_TYPE,
            hasOptions = required,
            hasBlockInput = false,
            value
        )
        return MessageModel.BotParameters(
            variants = null,
            title = null,
            sub = null,
            workflowId = "",
            fieldType = type,
            phoneCodes = emptyList()
        )
    }

    /**
     * Picks at most one broadcast label by a fixed priority; the id is copied into whichever label
     * is chosen.
     */
    fun parseMessageLabel(
        id: Int = -1,
        isPrivate: Boolean = false,
        isProactiveGroup: Boolean = false,
        isProactive: Boolean = false,
        isTargeted: Boolean = false,
        isManualChat: Boolean = false,
        isManualEmail: Boolean = false,
        isSentByEmailReply: Boolean = false,
        isUnseenResent: Boolean = false,
    ): MessageModel.Broadcast? {
        if (isPrivate) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.PRIVATE)
        // The four proactive kinds count only inside a proactive group. For example, isProactive
        // alone with no other flags returns null.
        if (isProactiveGroup) {
            if (isProactive) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.PROACTIVE)
            if (isTargeted) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.TARGETED)
            if (isManualChat) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.MANUAL_CHAT)
            if (isManualEmail) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.MANUAL_EMAIL)
        }
        // Checked before sent-by-email-reply, so a message with both flags is labelled
        // unseen-resent.
        if (isUnseenResent) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.UNSEEN_RESENT)
        if (isSentByEmailReply) return MessageModel.Broadcast(id, MessageModel.Broadcast.Type.SENT_BY_EMAIL_REPLY)
        return null
    }

    /**
     * Keeps file order. Images become image parts carrying path and uri, and every other file type
     * is wrapped whole as a file part.
     */
    fun toMessageParts(files: List<MessageModel.File>): List<MessagePart> =
        files.map { model ->
            when  {
                model.type == MessageModel.File.Type.IMAGE ->
                    MessagePart.Image(
                        url = model.path,
                        uri = model.uri
                    )

                else -> MessagePart.File(
                    file = model
                )
            }
        }


    companion object {
        private const val TRUE = "true"
        private const val FALSE = "false"
        private const val DATA_COLLECTION_REPLY_TYPE = "dataCollectionReply"
        private val dateRegex: Regex = Regex("\\d{4}-\\d{2}-\\d{2}[T|\\s]\\d{2}:\\d{2}(?::\\d{2})?")
    }
}
