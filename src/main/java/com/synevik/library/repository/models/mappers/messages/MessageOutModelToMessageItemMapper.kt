/*
 * Builds a UI message from a received message. It copies header fields, derives a display type
 * from the sender, converts parts through the text parsers, appends attachments and fills the
 * display flags. The shared base mapper supplies bot answer parameters, file-to-part conversion
 * and the broadcast label. Both from and botParameters are set before parsing because the bot
 * parser receives them.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.OutFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.formatTime

internal class MessageOutModelToMessageItemMapper(
    private val textParserFactory: TextParserFactory,
    private val textBundleToMessagePartMapper: TextBundleToMessagePartMapper,
) : AbstractMessageMapper(), Mapper<MessageOutModel, MessageModel> {

    override suspend fun map(model: MessageOutModel): MessageModel =
        parse(model)

    private suspend fun parse(messageOut: MessageOutModel): MessageModel {
        val model = MessageModel()
        model.text = messageOut.text
        model.groupId = messageOut.text
        model.threadId = messageOut.threadId
        model.timestamp = messageOut.timestamp
        model.priority = messageOut.priority
        model.email = messageOut.email
        model.from = MessageModel.From.fromString(messageOut.from)
        // Only the exact type string private marks the message private; any other value, or null,
        // leaves it false.
        model.isPrivate = messageOut.type == "private"
        model.hasBotAnswer = messageOut.botAnswer != null
        model.botParameters = mapBotAnswer(messageOut.botAnswer)

        model.from = MessageModel.From.fromString(messageOut.from)

        // Agent and customer senders get their content types, and every other From value is shown
        // as a system message.
        val type = when (model.from) {
            MessageModel.From.AGENT ->
                MessageTypes.CONTENT_AGENT

            MessageModel.From.CUSTOMER ->
                MessageTypes.CONTENT_CUSTOMER

            else ->
                MessageTypes.SYSTEM
        }
        model.type = type
        // A bot part makes the whole message go through the bot text parser;
        // otherwise plain text parts without rich content use the default parser.
        val bot = messageOut.parts.find { it is MessagePart.Bot } as? MessagePart.Bot
        (when (bot) {
            // Without a bot part, text parts lacking rich content are re-parsed by the default
            // placeholder strategy, which may return several parts. Rich text and non-text parts
            // pass through unchanged and in order.
            null -> messageOut.parts.flatMap { part ->
                when (part) {
                    is MessagePart.Text ->
                        when {
                            part.richValue.isNullOrEmpty() -> model.let { model ->
                                textParserFactory.defaultParserPlaceholderStrategy.parse(
                                    model.from,
                                    part.value,
                                    null
                                )
                            }

                            else -> listOf(part)

                        }

                    else -> listOf(part)
                }
            }

            else -> model.let {
                // With a bot part, only the first bot part's value is parsed, and its result is
                // the only content added, so other incoming parts are not carried over.
                textParserFactory.parseMessageText(
                    it, bot.value,
                    model.from,
                    model.botParameters
                )
            }
        }
                ).let { model.parts += it }

        // Attachments are mapped with whatever chatId the model currently holds.
        val fileParser = OutFileToMessageFileMapper(model.chatId)

        // Files the mapper returns null for are skipped, and the rest are appended after the text
        // parts. A null file list adds nothing.
        messageOut.files
            ?.mapNotNull { file -> fileParser.map(file) }
            ?.let { model.parts += toMessageParts(it) }

        model.editedAt = null

        model.formattedTime = formatTime(model.timestamp)
        model.isLoading = false
        model.isEdited = false

        model.isEmail = messageOut.isEmail

        model.isSent = true

        // Only the private flag is passed, so the private label is the only one possible here and
        // the id stays at the default -1. A private message gets the label unless its sender is
        // known to be a bot.
        model.broadcast = parseMessageLabel(
            isPrivate = model.isPrivate && model.sender?.isBot != true,
        )
        return model
    }

}
