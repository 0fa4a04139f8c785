/*
 * Mirrors the load state of one file, keyed by its URI string and a content id, onto loading UI
 * that subclasses draw through setLoadingVisible, onProgress and onFailed. loadFile passes the
 * path to subscribeByPath, which stores path and id, asks UploadWarden whether the path is tracked
 * and, if so, collects the warden's shared flow in the owner's lifecycle scope. Progress events
 * show the loader; success or failure ends collection through cancel. Each subscription cancels
 * the previous job, so at most one collector runs.
 */
package com.synevik.library.utils.views.messages

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.UploadWarden.FileDownloadProgressState.FailedLoad
import com.synevik.library.repository.remote.messages.UploadWarden.FileDownloadProgressState.ProgressDownload
import com.synevik.library.repository.remote.messages.UploadWarden.FileDownloadProgressState.ProgressUpload
import com.synevik.library.repository.remote.messages.UploadWarden.FileDownloadProgressState.SuccessLoad
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal abstract class LoadingDelegate(
    private val lifecycleOwner: LifecycleOwner,
) : KoinComponent {

    private val uploadWarden by inject<UploadWarden>()
    private val logger by inject<HcLogger>()

    private var filePath: String? = null
    private var contentId: String = ""
    private var loadJob: Job? = null
    private var uploading = false

    /**
     * Injected dependencies come from the library's own container (getKoinInstance).
     */
    override fun getKoin(): Koin = getKoinInstance()

    /**
     * Does nothing until a subscription has stored a path.
     */
    fun restart() {
        filePath?.let { path ->
            uploadWarden.cancelUpload(lifecycleOwner, path, contentId)
        }
    }

    /**
     * A null URI hides the loader but leaves any stored path and running job untouched.
     */
    fun loadFile(uri: SUri?, cid: String) {
        val path = uri?.uri?.toString()
        if (path != null) {
            subscribeByPath(path, cid)
        } else setLoadingVisible(false)
    }

    abstract fun setLoadingVisible(isLoading: Boolean)

    abstract fun onProgress(progress: Float)

    open fun onFailed(canRetry: Boolean) = cancel()

    /**
     * Reuses the stored path and id; before any loadFile with a URI, the path is null and this
     * only logs.
     */
    fun resubscribe() {
        subscribeByPath(filePath, contentId)
    }

    /**
     * Also called from inside the collector, where cancelling loadJob stops that same coroutine
     * and ends the subscription.
     */
    fun cancel() {
        setLoadingVisible(false)
        loadJob?.cancel()
        loadJob = null
        uploading = false
    }

    private fun subscribeByPath(path: String?, cid: String) {
        if (path == null) {
            logger.logDebug(TAG, "Can't subscribe. The fileName is null")
            return
        } else {
            this.filePath = path
            this.contentId = cid
            loadJob?.cancel()
            loadJob = null
            // An untracked path hides the loader and starts no collector.
            val isTracked = uploadWarden.isTracked(path)
            logger.logDebug(TAG, "isUpload: $isTracked")
            uploading = isTracked
            setLoadingVisible(isTracked)
            if (isTracked) {
                loadJob = lifecycleOwner.lifecycleScope.launch {
                    // Events for other paths are dropped before the when, so only this file's
                    // events reach the handlers.
                    uploadWarden.sharedFlow
                        .filter { it.uriPath == path }
                        .collect {
                            when (it) {
                                is FailedLoad -> {
                                    // Failures of other content are ignored unless they can't be retried
                                    if (it.cid != cid && it.retryable) return@collect
                                    onFailed(it.retryable)
                                    cancel()
                                }
                                is ProgressDownload -> {
                                    showProgress(it.progress)
                                }
                                is ProgressUpload -> {
                                    showProgress(it.progress)
                                }
                                is SuccessLoad -> {
                                    cancel()
                                }
                            }
                        }
                }
                setLoadingVisible(true)
            }
        }
    }

    /**
     * Each progress event re-shows the loader before forwarding the fraction.
     */
    private fun showProgress(progress: Float) {
        setLoadingVisible(true)
        onProgress(progress)
    }

    companion object {
        private const val TAG = "LoadingDelegate"
    }
}
