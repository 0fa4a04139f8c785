package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.mappers.messages.AbstractFileMapper
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Maps a file the customer is sending as NFileToMessageFileMapper maps the server's: its stored
 * (upload) name, or its original name until it has one, is its id and builds its link. Only a file
 * with neither gets an id made from the chat's id.
 */
internal class OutFileToMessageFileMapper(
    private val chatId: Int
) : AbstractFileMapper(), Mapper<MessageOutModel.File, MessageModel.File> {

    override suspend fun map(value: MessageOutModel.File): MessageModel.File = createFile(
        "$chatId:${value.cdnName ?: value.originalName}",
        value.resourceType,
        value.cdnName ?: value.originalName,
        value.extension,
        value.size,
        uri = value.uri
    )
}
