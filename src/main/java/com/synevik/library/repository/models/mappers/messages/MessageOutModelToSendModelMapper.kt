/*
 * Builds the payload for sending an outgoing message in three stages: copy the plain fields,
 * overlay content parsed from the message parts, then append text derived from attached files.
 * Both content stages write the same mutable fields of one MessageSendModel, so the file stage
 * must run last to append to the parts result rather than be overwritten by it. HTML text is
 * written only when the message carries a non-blank email.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.repository.models.mappers.messages.content.OutFilesToContentBundle
import com.synevik.library.repository.remote.messages.model.MessageContentBundle
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.utils.Mapper

internal class MessageOutModelToSendModelMapper : Mapper<MessageOutModel, MessageSendModel> {

    override suspend fun map(outModel: MessageOutModel): MessageSendModel {
        val chatId = outModel.chatId
        val userType = outModel.type
        val userId = outModel.from
        // Each raw file entry is wrapped in MessageSendModel.File, and a null file list becomes an
        // empty list rather than null.
        val files = outModel.files?.map { MessageSendModel.File(it) } ?: emptyList()
        val createdAt = outModel.createdAt
        val text = outModel.text

        val sendModel = MessageSendModel(
            chatId = chatId,
            type = userType,
            from = userId,
            files = files,
            createdAt = createdAt,
            text = text,
            cid = outModel.text
        )

        val parsedContentBundle = MessagePartsToContentMapper().map(outModel.parts)
        // Non-empty parts replace the original text with the bundle's text; htmlText is set only
        // when the email is non-blank.
        if (parsedContentBundle.content.isNotEmpty()) {
            sendModel.content = parsedContentBundle.content
            sendModel.markdownText = parsedContentBundle.markdown
            sendModel.text = parsedContentBundle.text
            if (!outModel.email.isNullOrBlank()) {
                sendModel.htmlText = parsedContentBundle.html
            }
        } else {
            // Without parts content, text keeps the original message text, and markdownText and
            // htmlText keep whatever the constructor set.
            sendModel.content = emptyList()
        }

        // The file bundle is built whenever files is non-null, including an empty list.
        val contentBundle: MessageContentBundle? = outModel.files?.let { OutFilesToContentBundle().map(it) }
        if (contentBundle != null) {
            // Appends to whatever the parts step left, treating null as empty; with no parts
            // content, the file links follow the original text.
            sendModel.markdownText = (sendModel.markdownText ?: "") + contentBundle.markdown
            sendModel.text = (sendModel.text ?: "") + contentBundle.text
            if (!outModel.email.isNullOrBlank()) {
                sendModel.htmlText = (sendModel.htmlText ?: "") + contentBundle.html
            }
        }

        return sendModel
    }
}
