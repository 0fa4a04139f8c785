/*
 * Converts a remote file description into the UI file model by handing its fields, together with
 * the uuid given at construction, to createFile from AbstractFileMapper.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.mappers.messages.AbstractFileMapper
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class NFileToMessageFileMapper(
    private val uuid: String
) : AbstractFileMapper(), Mapper<NFile, MessageModel.File> {

    override suspend fun map(value: NFile): MessageModel.File {
        // The CDN name is preferred; originalName is used only when cdnName is null.
        return createFile(
            uuid,
            value.resourceType,
            value.cdnName ?: value.originalName,
            value.extension,
            value.size,
            uri = value.uri,
        )
    }
}
