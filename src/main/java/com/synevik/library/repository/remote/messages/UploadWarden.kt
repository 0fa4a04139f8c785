/*
 * Runs file uploads for messages through WorkManager and turns each worker's state into events on
 * one shared flow. A caller awaits upload on the main thread. It first joins a worker that is
 * already uploading one of its files, then enqueues a new worker for the files not yet queued.
 * Each wait suspends until handleWorkData resumes it with the uploaded paths or an error. Three
 * concurrent collections record which worker holds a file, which message ids use it and which
 * files are awaited; a worker's end or cancelUpload clears them, and isTracked reads them.
 */
package com.synevik.library.repository.remote.messages

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.synevik.library.utils.extensions.FileUploadException
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.upload_download.UploadWorker
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class UploadWarden(
    private val context: Context,
    private val logger: HcLogger
) {

    /**
     * Each state carries the file path its event belongs to; ProgressDownload has no path and a
     * fixed progress of zero.
     */
    sealed class FileDownloadProgressState(open val uriPath: String?) {
        class ProgressUpload(override val uriPath: String, val progress: Float) : FileDownloadProgressState(uriPath)
        class FailedLoad(override val uriPath: String, val cid: String?, val retryable: Boolean) : FileDownloadProgressState(uriPath)
        class SuccessLoad(override val uriPath: String) : FileDownloadProgressState(uriPath)
        class ProgressDownload protected constructor() : FileDownloadProgressState(null) {
            override val uriPath: String? = null
            val progress: Float = 0f
        }
    }

    /**
     * With no replay, an event emitted while nobody collects sharedFlow is lost.
     */
    private val progressFlow = MutableSharedFlow<FileDownloadProgressState>()
    val sharedFlow: SharedFlow<FileDownloadProgressState> = progressFlow.asSharedFlow()

    /**
     * Maps a file path to the id of the worker uploading it; a path present here is not enqueued
     * again.
     */
    private val uploadQueueKeys = ConcurrentHashMap<String, UUID>()
    private val pendingUploads = ConcurrentHashMap<String, Any>()
    /**
     * Pairs of message id and file path, so one file can be shared by several messages.
     */
    private val pathMessagesRelation = CopyOnWriteArraySet<Pair<String, String>>()

    /**
     * Paths registered through addSubscriptions; joining or enqueuing a path drops it from here.
     */
    private val subscriptionQueue = CopyOnWriteArraySet<String>()

    private fun handleWorkData(owner: LifecycleOwner, it: CancellableContinuation<List<String>>, workInfo: WorkInfo) {
        val outputData = workInfo.outputData.keyValueMap
        val pathsList = workInfo.outputData.getStringArray("files")?.toList()

        // On failure the continuation is resumed with an exception and the output check below is
        // skipped; the isActive guards stop a second resume for any later WorkInfo update.
        if (workInfo.state == WorkInfo.State.FAILED) {
            // Every file the worker reports under "files" is marked as failed with no retry and
            // then forgotten.
            pathsList?.forEach { path ->
                owner.lifecycleScope.launch {
                    progressFlow.emit(FileDownloadProgressState.FailedLoad(path, null, retryable = false))
                }
                removeUploadState(path)
            }

            if (it.isActive) {
                it.resumeWithException(FileUploadException("error_open_file"))
            }
            return
        }

        // A cancelled upload ends like a failed one, so the message is not cached and sent again.
        if (workInfo.state == WorkInfo.State.CANCELLED) {
            if (it.isActive) {
                it.resumeWithException(FileUploadException("upload_cancelled"))
            }
            return
        }

        // A running worker has empty output, so this update only carries progress; non-empty
        // output means the worker finished and lists the uploaded paths under "files".
        if (outputData.isEmpty()) {
            showProgress(owner, workInfo.progress)
        } else {
            pathsList?.forEach { uriPath ->
                owner.lifecycleScope.launch {
                    progressFlow.emit(FileDownloadProgressState.SuccessLoad(uriPath))
                }
                removeUploadState(uriPath)
            }

            if (it.isActive) {
                it.resume(pathsList ?: listOf())
            }
        }
    }

    private fun showProgress(owner: LifecycleOwner, data: Data) {
        owner.lifecycleScope.launch {
            // Progress data without a path is dropped rather than emitted.
            val path = data.getString("path") ?: return@launch
            val progress = data.getFloat("progress", 0f)

            progressFlow.emit(FileDownloadProgressState.ProgressUpload(path, progress))
            logger.logDebug("HCMessagesSender", "Progress $path: $progress")
        }
    }

    private fun logQueues() {
        Log.d("UploadWarden", "uploadQueueKeys: $uploadQueueKeys")
        Log.d("UploadWarden", "pathMessagesRelation: $pathMessagesRelation")
        Log.d("UploadWarden", "subscriptionQueue: $subscriptionQueue")
    }

    /**
     * Drops the path from all three records, including every message pair that points at it, so
     * isTracked no longer counts it unless it is pending.
     */
    private fun removeUploadState(uriPath: String) {
        uploadQueueKeys.remove(uriPath)
        val relatedTriple = pathMessagesRelation.filter { it.second == uriPath }.toSet()
        pathMessagesRelation.removeAll(relatedTriple)

        subscriptionQueue.remove(uriPath)
        logQueues()
    }

    // The workers' LiveData is observed on the main thread, the only one observe() takes
    suspend fun upload(owner: LifecycleOwner, uris: List<SUri>, cid: String): List<String> = withContext(Dispatchers.Main) {

        // Holds the paths from the joined worker first, then those from the newly enqueued one.
        val resultList = mutableListOf<String>()

        subscribeOnUploading(uris, cid, owner, resultList)
        uploadFiles(uris, cid, owner, resultList)

        resultList
    }

    /** Hands the worker's updates to handleWorkData until the upload ends or is cancelled. */
    private fun observeWork(workerId: UUID, owner: LifecycleOwner, cont: CancellableContinuation<List<String>>) {
        val liveData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(workerId)
        liveData.observe(owner) { workInfo ->
            handleWorkData(owner, cont, workInfo)
            // Once the continuation is resumed, the observer is removed so later updates do not
            // reach a finished wait.
            if (!cont.isActive) liveData.removeObservers(owner)
        }
        // A cancellation handler can run on any thread, so the removal is posted to the owner's
        // main-thread scope.
        cont.invokeOnCancellation { owner.lifecycleScope.launch { liveData.removeObservers(owner) } }
    }

    // Attaches to a worker that is already uploading one of the given files
    private suspend fun subscribeOnUploading(uris: List<SUri>, cid: String, owner: LifecycleOwner, resultList: MutableList<String>) {
        // Only the worker of the first already queued file is joined; files held by that same
        // worker are linked to this message id, and the wait lasts until that worker ends.
        val workerId = uris.firstNotNullOfOrNull { uploadQueueKeys[it.uri.toString()] } ?: return
        uris.filter { uploadQueueKeys[it.uri.toString()] == workerId }.forEach {
            val uri = it.uri.toString()
            uploadQueueKeys[uri] = workerId
            pathMessagesRelation.add(cid to uri)
            subscriptionQueue.remove(uri)
        }

        val uploadResult = suspendCancellableCoroutine<List<String>> { cont ->
            observeWork(workerId, owner, cont)
        }

        resultList.addAll(uploadResult)
    }

    private suspend fun uploadFiles(uris: List<SUri>, cid: String, owner: LifecycleOwner, resultList: MutableList<String>) {
        // Files already mapped to a worker are left out, so a file shared by two messages is
        // uploaded once; if every file is already queued, no worker is enqueued.
        val sanitizedUris = uris.filter { uploadQueueKeys[it.uri.toString()] == null }
        if (sanitizedUris.isEmpty()) return

        val uploadResult = suspendCancellableCoroutine<List<String>> { cont ->
            val workerId = UploadWorker.enqueueUpload(context, sanitizedUris, cid)

            observeWork(workerId, owner, cont)

            // The mapping is written in the same main-thread block, right after enqueuing.
            sanitizedUris.forEach {
                val uri = it.uri.toString()
                uploadQueueKeys[uri] = workerId
                pathMessagesRelation.add(cid to uri)
                subscriptionQueue.remove(uri)
            }
        }

        resultList.addAll(uploadResult)
    }

    fun cancelUpload(lifecycleOwner: LifecycleOwner, uriPath: String, cid: String) {
        lifecycleOwner.lifecycleScope.launch {
            // Example: when two message ids share a file the count is 2, so only this message's
            // pair is removed and the worker keeps running; a later cancel from the other message
            // then sees 1 and cancels the worker.
            val relatedMessagesCount = pathMessagesRelation.count { it.second == uriPath }
            // The worker is only cancelled when no other message shares this file
            val hasBindings = relatedMessagesCount > 1

            val uploadWorkerId = uploadQueueKeys[uriPath]

            if (uploadWorkerId == null) {
                logger.logDebug("HCMessagesSender", "Upload worker not found")
            } else {
                if (!hasBindings) {
                    WorkManager.getInstance(context).cancelWorkById(uploadWorkerId)
                    removeUploadState(uriPath)
                }

                // The event is marked retryable even when the worker is left running for another
                // message.
                progressFlow.emit(FileDownloadProgressState.FailedLoad(uriPath, cid, true))
                pathMessagesRelation.remove(cid to uriPath)

                logQueues()
            }
        }
    }

    /**
     * Lets isTracked report paths before any worker exists for them.
     */
    fun addSubscriptions(uriPaths: List<String>) {
        subscriptionQueue.addAll(uriPaths)
    }

    fun isTracked(uriPath: String): Boolean {
        // A path counts as tracked when it is queued on a worker, pending, or subscribed.
        return uploadQueueKeys[uriPath] != null || pendingUploads[uriPath] != null || subscriptionQueue.contains(uriPath)
    }
}
