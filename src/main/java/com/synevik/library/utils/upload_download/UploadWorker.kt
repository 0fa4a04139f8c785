/*
 * Uploads files named by content URIs to the remote repository from a WorkManager job and tracks
 * each file's state in the local files table. enqueueUpload stores each URI string under an
 * indexed "path" key; doWork turns those entries back into SUri objects and passes them to
 * startUpload. startUpload runs uploadUri for every URI at once and merges the per-file Results
 * into one. uploadUri either reuses a stored record or reads the file, posts it as a multipart
 * part with progress reporting, and records the outcome as UPLOADED or ERROR.
 */
package com.synevik.library.utils.upload_download

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@SuppressLint("RestrictedApi")
class UploadWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) :
    CoroutineWorker(appContext, workerParams), KoinComponent {

    /**
     * Overridden so the inject delegates below resolve from the container returned by
     * getKoinInstance.
     */
    override fun getKoin(): Koin {
        return getKoinInstance()
    }

    private val remoteRepository: RemoteRepository by inject()
    private val filesDao: FilesDao by inject()
    private val logger: HcLogger by inject()

    override suspend fun doWork(): Result {
        // Only input keys starting with "path" become URIs, and any other keys are ignored.
        val uris = inputData.keyValueMap.mapNotNull { entry ->
            when {
                entry.key.startsWith("path") -> {
                    SUri(appContext, entry.value.toString())
                }
                else -> null
            }
        }

        // With no path keys the list is empty, so startUpload finds no uploaded files and returns
        // a failure.
        return startUpload(uris)
    }

    /**
     * Calls action with seconds, seconds-1 down to 0 and delays after each call, including the
     * last; seconds = 3 gives four calls and four delays.
     */
    suspend fun countdown(seconds: Int, delayDuration: Long, action: (Int) -> Unit) {
        (seconds downTo 0).forEach { second ->
            action(second)
            delay(delayDuration)
        }
    }

    private suspend fun uploadUri(uri: SUri) = coroutineScope {
        val path = uri.uri.toString()
        val existingFile = filesDao.getUploadedFile(path)
        // A stored record for the same URI string with an equal size counts as already uploaded,
        // so its metadata is returned without a network call; a size mismatch uploads again.
        if (existingFile != null && existingFile.size == uri.size) {
            logger.logDebug("HCLog", "File already uploaded: ${existingFile.url}")
            return@coroutineScope Result.success(
                workDataOf(
                    "originalFilename" to existingFile.name,
                    "url" to existingFile.url,
                    "format" to existingFile.type,
                    "cdnName" to existingFile.cdnName,
                    "size" to existingFile.size,
                    "mimeType" to existingFile.type,
                    "path" to uri.uri.toString(),
                )
            )
        }
        // Marked before reading so the row shows UPLOADING during the transfer; the catch block
        // below sets ERROR.
        filesDao.updateStatus(path, DFile.Status.UPLOADING)
        try {
            // The whole file is read into memory; a null stream falls through to the
            // IllegalStateException, which the catch turns into a failure Result.
            val bytes = appContext.contentResolver.openInputStream(uri.uri)?.use { it.readBytes() }
            if (bytes != null) {
                val file = createFilePart(
                    fileName = uri.name ?: "",
                    mimeType = uri.mimeType,
                    bytes = bytes
                ) { progress ->
                    launch {
                        // The progress callback is not a suspend function, so a child coroutine is
                        // launched to call setProgress; coroutineScope waits for these children
                        // before uploadUri returns. The value is scaled by 100, so 0.25 is
                        // reported as 25.0.
                        setProgress(
                            workDataOf(
                                "progress" to progress * 100,
                                "path" to path
                            )
                        )
                    }
                }
                val uploadResult = remoteRepository.uploadFile(file)
                // The server name is URL-decoded to undo the encoding applied in createFilePart,
                // so "my+file.pdf" becomes "my file.pdf"; if decoding throws, the raw name is
                // kept.
                val name = withContext(Dispatchers.IO) {
                    try {
                        uploadResult.name?.let {
                            URLDecoder.decode(it, "UTF-8")
                        }
                    } catch (e: Exception) {
                        uploadResult.name
                    }
                }
                // A missing size is stored and reported as 0.
                val size = uploadResult.size ?: 0
                val result = workDataOf(
                    "originalFilename" to name,
                    "url" to uploadResult.url,
                    "format" to uploadResult.format,
                    "cdnName" to uploadResult.cdnName,
                    "size" to size,
                    "mimeType" to uri.mimeType,
                    "path" to path,
                )
                // An existing row keeps its other fields and gets only the new cdnName, url and
                // status; otherwise a new UPLOADED row keyed by the URI string is inserted.
                val fileByPath = filesDao.getFile(path)
                if (fileByPath != null) {
                    filesDao.update(
                        fileByPath.copy(
                            cdnName = uploadResult.cdnName ?: "",
                            url = uploadResult.url ?: "",
                            status = DFile.Status.UPLOADED
                        )
                    )
                } else {
                    filesDao.insert(
                        DFile(
                            uri.uri.toString(),
                            name ?: "",
                            uploadResult.cdnName ?: "",
                            size,
                            uploadResult.url ?: "",
                            uri.mimeType,
                            DFile.Status.UPLOADED
                        )
                    )
                }
                return@coroutineScope Result.success(result)
            } else {
                throw IllegalStateException("Can't read file")
            }
        } catch (e: Exception) {
            // Any exception from reading, uploading or the DAO in this block ends up here and
            // produces a per-file failure that carries the path and message.
            logger.logError("HCLog", "Upload error: ${e.localizedMessage}")
            e.printStackTrace()
            filesDao.updateStatus(path, DFile.Status.ERROR)
            return@coroutineScope Result.failure(
                workDataOf(
                    "path" to path,
                    "message" to e.localizedMessage
                )
            )
        }
    }

    private suspend fun startUpload(uris: List<SUri>) = coroutineScope {
        // Each URI is uploaded in its own async child, so uploads run concurrently and awaitAll
        // returns the results in input order.
        val results = uris.map { uri ->
            async {
                uploadUri(uri)
            }
        }.awaitAll()
        val failures = results.filterIsInstance<Result.Failure>()
        val successes = results.filterIsInstance<Result.Success>()
        // The "path" values of the successful results become the "files" array of the worker
        // output.
        val uploadedFiles = successes
            .map { result -> result.outputData.getString("path") }
            .filterNotNull()
            .toTypedArray()
        // all files failed
        if (uploadedFiles.isEmpty()) return@coroutineScope Result.failure(
            workDataOf(
                "message" to "Failed to upload all files"
            )
        )
        // all files succeeded
        if (failures.isEmpty()) return@coroutineScope Result.success(
            workDataOf(
                "files" to uploadedFiles
            )
        )
        // all files failed
        if (failures.size == results.size) return@coroutineScope Result.failure(
            workDataOf(
                "message" to "Failed to upload all files\n - ${failures.joinToString("\n - ") { it.outputData.getString("message") ?: "" }}"
            )
        )
        // some files succeeded
        val message = failures.joinToString("\n - ") { it.outputData.getString("message") ?: "" }
        // A partial upload still succeeds overall; the message lists each failure after " - ", for
        // example "Failed to upload some files\n - Can't read file".
        return@coroutineScope Result.success(
            workDataOf(
                "files" to uploadedFiles,
                "message" to "Failed to upload some files\n - $message"
            )
        )
    }

    private fun createFilePart(
        fileName: String,
        mimeType: String,
        bytes: ByteArray,
        onProgress: (Float) -> Unit
    ): MultipartBody.Part {
        // The part is sent under the form field "file" with a UTF-8 URL-encoded filename, so "a
        // b.pdf" is sent as "a+b.pdf".
        return MultipartBody.Part.createFormData(
            name = "file",
            filename = URLEncoder.encode(fileName, "utf-8"),
            body = createCountingRequestBody(
                mimeType = mimeType,
                bytes = bytes,
                onProgress = onProgress
            )
        )
    }

    private fun createRequestBody(mimeType: String, bytes: ByteArray): RequestBody {
        // toMediaTypeOrNull gives null for an unparseable MIME string, and the body then carries
        // no content type.
        return bytes.toRequestBody(mimeType.toMediaTypeOrNull(), 0, bytes.size)
    }

    private fun createCountingRequestBody(
        mimeType: String,
        bytes: ByteArray,
        onProgress: (Float) -> Unit
    ): RequestBody {
        // The delegate holds the real bytes; each progress value from CountingRequestBody is
        // logged and then forwarded to onProgress.
        return CountingRequestBody(
            bytes = bytes,
            delegate = createRequestBody(mimeType = mimeType, bytes = bytes)
        ) { progress ->
            logger.logDebug("WRITE_PROGRESS", "progress: $progress")
            onProgress(progress)
        }
    }

    companion object {
        /**
         * Input keys are path0, path1 and so on in list order, which doWork matches by prefix.
         */
        fun enqueueUpload(context: Context, uris: List<SUri>, cid: String): UUID {
            val inputData = workDataOf(
                *uris.mapIndexed { index, uri ->
                    "path$index" to uri.uri.toString()
                }.toTypedArray()
            )
            val request =
                OneTimeWorkRequestBuilder<UploadWorker>().setInputData(inputData)
                    .build()
            // The request is enqueued without constraints, and the returned id lets callers
            // observe its progress and output data.
            WorkManager.getInstance(context).enqueue(request)
            return request.id
        }
    }
}
