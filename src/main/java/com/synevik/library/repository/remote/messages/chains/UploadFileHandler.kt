/*
 * Uploads a model's attachments and fills its files list before passing it on. Each uri not
 * already marked UPLOADED is stored in FilesDao, then UploadWarden uploads the uris, and each key
 * it returns is read back from FilesDao to build a file entry. The model always goes to the base
 * handler afterwards.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.utils.logger.HcLogger

internal class UploadFileHandler(
    private val lifecycleOwner: LifecycleOwner,
    private val filesDao: FilesDao,
    private val uploadWarden: UploadWarden,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(model: MessageOutModel): Boolean {
        val attachmentUris = model.attachmentUris
        if (attachmentUris.isEmpty()) return super.handle(model)

        logger.logDebug("BaseMessageHandler", "upload files. count: ${attachmentUris.size}")

        // Store only files that have not been uploaded yet
        filesDao.insertAll(attachmentUris.mapNotNull { uri ->
            val existingFile = filesDao.getFile(uri.uri.toString())
            // A uri with no stored record has a null status, which is not UPLOADED, so it is
            // stored as well.
            if (existingFile?.status != DFile.Status.UPLOADED) DFile.fromSUri(uri) else null
        })

        val uploadResult = uploadWarden.upload(lifecycleOwner, attachmentUris, model.text)

        val files = uploadResult
            .mapNotNull { filesDao.getFile(it) }
            .mapNotNull {
                val builder = MessageOutModel.File.Builder()
                builder.setCdnName(it.cdnName)
                builder.setExtension(it.type)
                builder.setOriginalName(it.name)
                builder.setSize(it.size)
                builder.setResourceType(it.type)
                builder.build()
            }

        model.files = files

        return super.handle(model)
    }
}
