package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.uri.SUri

/**
 * Builds the file model of a message part: the type comes from the resource type ("image/…",
 * "video/…"), the link from the stored name, which is also the file's id (an image part of the
 * same file has it as its url); a file without a name takes the mapper's uuid.
 */
internal abstract class AbstractFileMapper {

    fun createFile(
        uuid: String,
        resourceType: String?,
        name: String?,
        extension: String?,
        size: Long?,
        uri: SUri? = null
    ): MessageModel.File = MessageModel.File(
        id = name ?: uuid,
        type = when (resourceType?.substringBefore("/")?.lowercase()) {
            "image" -> MessageModel.File.Type.IMAGE
            "video" -> MessageModel.File.Type.VIDEO
            else -> MessageModel.File.Type.FILE
        },
        name = name,
        extension = extension,
        size = size,
        url = resolveImageUrl(2, name),
        path = name,
        uri = uri
    )
}
