/*
 * Turns an edit event received over the socket into a UI message model that is flagged as coming
 * from the socket. The model's parts hold the edited content followed by its files. Content is
 * paired with the current role from textParsingTools before the content mapper expands it into
 * parts. Files are mapped afterwards and appended, so content always precedes files.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.NFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class MessageSocketEditToMessageItemMapper(
    private val textParsingTools: TextParsingTools,
    private val contentMapper: NContentItemToMessageContentMapper
) : AbstractMessageMapper(), Mapper<MessageSocketEdit, MessageModel> {

    private suspend fun parse(
        mapper: NContentItemToMessageContentMapper,
        socketEdit: MessageSocketEdit
    ): MessageModel {
        val message = MessageModel()

        message.id = socketEdit.id
        message.isRead = socketEdit.isRead
        message.isEdited = socketEdit.isEdited
        message.fromSocket = true

        socketEdit.content?.let {
            val messageContent = MMessageContent(it, textParsingTools.getCurrentRole())
            message.parts.addAll(mapper.map(messageContent))
        }

        // The file mapper gets message.text as it stands after the content step, with null
        // replaced by an empty string; any file it maps to null is dropped.
        val fileMapper = NFileToMessageFileMapper(message.text.orEmpty())
        val files = socketEdit.files?.mapNotNull { fileMapper.map(it) }

        files?.let { message.parts.addAll(toMessageParts(it)) }

        return message
    }

    override suspend fun map(edit: MessageSocketEdit): MessageModel {
        return parse(contentMapper, edit)
    }
}
