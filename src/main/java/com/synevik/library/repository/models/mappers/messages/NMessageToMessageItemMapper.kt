/*
 * Turns a remote NMessage into the MessageModel the UI shows by copying its plain fields and then
 * building its list of parts. Bot and technical messages get their parts from the text parser, and
 * all other messages get them from the content mapper. Mapped files are then appended, repeated
 * files and files already shown as images are pruned, and an article message has every part
 * replaced by one article part. The order of these steps matters because each later step reads or
 * rewrites the parts the earlier ones left.
 */
package com.synevik.library.repository.models.mappers.messages

import com.gapps.library.utils.VideoServiceExtensionsKt
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.NFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.formatTime

internal class NMessageToMessageItemMapper(
    private val textParserFactory: TextParserFactory,
    private val techToMessageTechMapper: NTechToMessageTechMapper,
    private val contentMapper: NContentItemToMessageContentMapper
) : AbstractMessageMapper(), Mapper<NMessage, MessageModel> {

    override suspend fun map(data: NMessage): MessageModel {
        return parse(data)
    }

    private suspend fun parse(message: NMessage): MessageModel {
        val messageItem = MessageModel()
        messageItem.id = message.id
        messageItem.chatId = message.chatId
        // Falls back to the bot's name when there is no text, and to an empty string when both are
        // null.
        messageItem.text = message.text ?: message.botParameters?.name.orEmpty()
        messageItem.authorId = message.sender?.id
        messageItem.timestamp = message.createdAt.time
        messageItem.isRead = message.isRead == true
        // A message counts as a reply if it carries a selected option or its type is
        // "optionSelectionReply".
        messageItem.isReply = message.selectedOption != null || message.type == "optionSelectionReply"
        messageItem.isEdited = message.isEdited
        // The client id its sender gave it, which joins it to the sender's temp message
        messageItem.groupId = message.cid.orEmpty()
        messageItem.status = message.status
        messageItem.botParameters = mapBotParameters(message.botParameters, message.chatBotId, message.type)
        messageItem.tech = message.techData?.let { techToMessageTechMapper.map(it) }

        // The technical flag overrides the sender field, so a technical message is always mapped
        // with the "tech" role.
        val role = if (message.isTechnical) "tech" else message.from
        messageItem.from = MessageModel.From.fromValue(role)
        // Only AGENT and CUSTOMER get content types; any other From, including whatever the "tech"
        // role maps to, becomes SYSTEM.
        messageItem.type = when (messageItem.from) {
            MessageModel.From.AGENT -> {
                MessageTypes.CONTENT_AGENT
            }
            MessageModel.From.CUSTOMER -> {
                MessageTypes.CONTENT_CUSTOMER
            }
            else -> {
                MessageTypes.SYSTEM
            }
        }
        messageItem.title = message.name ?: message.videoSource.orEmpty()

        // Bot and technical messages build their parts from the text, so their contentItems are
        // ignored; other messages treat null contentItems as an empty list.
        if (message.isBot || message.isTechnical) {
            messageItem.parts.addAll(
                textParserFactory.parseMessageText(
                    messageItem,
                    text = (messageItem.text ?: ""),
                    from = messageItem.from,
                    botParams = messageItem.botParameters
                )
            )
        } else {
            val contentModel = MMessageContent(
                contentItems = message.contentItems ?: listOf(),
                senderRole = messageItem.from,
                botParameters = messageItem.botParameters
            )
            messageItem.parts.addAll(contentMapper.map(contentModel))
        }

        val fileMapper = NFileToMessageFileMapper(messageItem.text.orEmpty())
        // mapNotNull drops files the mapper returns null for; if message.files is null, files is
        // null and the block below is skipped.
        val files = message.files?.mapNotNull { fileMapper.map(it) }
        if (files.isNullOrEmpty().not()) {
            // A bot message that is not grouped has its text or content parts replaced by parts
            // built from its files, and the file parts are still appended after them.
            if (!message.isGrouped && message.isBot) {
                messageItem.parts.clear()
                messageItem.parts.addAll(toMessageParts(files!!))
            }
            messageItem.parts.addAll(files!!.map { MessagePart.File(it) })
        }

        // Runs after the files are appended so that a file added twice, or one already shown as an
        // image part, is pruned before the model is returned.
        messageItem.clearContent()
        messageItem.url = VideoServiceExtensionsKt.a(message.videoSource)
        messageItem.formattedTime = formatTime(messageItem.timestamp)
        messageItem.isHidden = message.isHidden
        messageItem.isDelivered = message.isDelivered
        messageItem.isGrouped = message.isGrouped
        messageItem.broadcast =
            createBroadcast(
                message.broadcast?.id ?: -1,
                isScheduled = messageItem.isMine && messageItem.broadcast?.isScheduled != true,
                message.isBlocked,
                message.isSilent,
                message.isPinned,
                message.isForwarded,
                message.isTemplate,
                message.isGrouped,
                message.isHighlighted
            )
        // Runs last, so an article message ends up with exactly one part; a missing attachment
        // gives article id 0 and null title and url.
        if (messageItem.broadcast?.isArticle == true) {
            messageItem.parts.clear()
            messageItem.parts.add(
                MessagePart.Article(
                    MessageModel.Article(
                        id = message.attachment?.articleId ?: 0,
                        title = message.attachment?.articleTitle,
                        url = message.attachment?.articleUrl
                    )
                )
            )
        }

        return messageItem
    }

    // Drops duplicate file parts and files already shown as image parts, then appends the rest
    private fun MessageModel.clearContent() {
        val newImageFiles = parts.filter {
            it is MessagePart.File
        }.distinctBy {
            (it as MessagePart.File).file.id
        }.map {
            (it as MessagePart.File)
        }.toMutableList()
        parts.removeAll(newImageFiles)

        val oldImageFiles = parts.filter { it is MessagePart.Image }.map { (it as MessagePart.Image) }
        oldImageFiles.filterNot {
            // removeAll runs for its side effect: it strips from newImageFiles every file whose id
            // equals this image's url, and the filterNot result is not used.
            newImageFiles.removeAll { file -> it.url == file.file.id }
        }
        parts.addAll(newImageFiles)
    }
}
