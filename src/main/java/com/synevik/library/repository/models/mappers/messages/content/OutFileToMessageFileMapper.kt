package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.mappers.messages.AbstractFileMapper
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Maps a file the customer is sending; every file of one message gets the chat's id as its id
 * prefix, so the files of a message stay apart from the same names in other chats.
 */
internal class OutFileToMessageFileMapper(
    private val chatId: Int
) : AbstractFileMapper(), Mapper<MessageOutModel.File, MessageModel.File> {

    override suspend fun map(value: MessageOutModel.File): MessageModel.File = createFile(
        "$chatId:${value.cdnName ?: value.originalName}",
        value.resourceType,
        value.originalName ?: value.cdnName,
        value.extension,
        value.size,
        uri = value.uri
    )
}
