package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.uri.SUri

/**
 * Builds the file model of a message part: the type comes from the resource type ("image/…",
 * "video/…"), the link from the stored name.
 */
internal abstract class AbstractFileMapper {

    fun createFile(
        id: String,
        resourceType: String?,
        name: String?,
        extension: String?,
        size: Long?,
        uri: SUri? = null
    ): MessageModel.File = MessageModel.File(
        id = id,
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
