/*
 * Shows an image attachment and, when the image comes from a local uri, tracks its transfer
 * progress through a lazily created LoadingDelegate subclass. loadImage picks the source: a uri
 * gets a preview plus a tracked load, a url is only loaded into the image, and when neither is
 * given the view is cleared. Failures are passed to innerListener as a removal request for this
 * part, and the retry button restarts the delegate. Attach and detach resubscribe or cancel the
 * delegate only when it already exists.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import coil.util.CoilUtils

import com.synevik.library.databinding.LayoutHcMsgImageBinding
import com.synevik.library.utils.extensions.findLifecycleOwner
import com.synevik.library.utils.extensions.loadImageOrUri
import com.synevik.library.utils.extensions.loadPreview
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.SUri

class HcImagePartView(
    context: Context,
    private val innerListener: HcMessageView.InnerListener
) : FrameLayout(context), ImageContainerHolder, ThemeController.Listener, ProgressListener {

    private var uri: SUri? = null
    private var url: String? = null

    private val binding = LayoutHcMsgImageBinding.inflate(LayoutInflater.from(context), this, true)
    var realUrl: String? = null

    private val loadingDelegateLazy = lazy { Loading(findLifecycleOwner()) }
    private val loadingDelegate by loadingDelegateLazy

    internal inner class Loading(lifecycleOwner: LifecycleOwner) : LoadingDelegate(lifecycleOwner) {
        override fun onProgress(progress: Float) {
            binding.hcIconContainer.setProgress(progress)
        }

        override fun onFailed(failed: Boolean) {
            super.onFailed(failed)
            innerListener.onPartRemoveRequest(this@HcImagePartView, failed)
        }

        override fun setLoadingVisible(visible: Boolean) {
            this@HcImagePartView.setLoading(visible)
        }
    }

    init {
        initViews()
    }

    private fun initViews() {
        binding.hcIconContainer.setOnRetryListener { loadingDelegate.restart() }
    }

    override fun onThemeChanged(themeController: ThemeController) {}

    fun loadImage(uri: SUri?, url: String?, cid: String) {
        this.uri = uri
        this.url = url
        // Pulls the image link out of the url text, falling back to the text itself
        realUrl = if (url != null) {
            try {
                Regex("(http[s]?:\\/\\/[^\\\\\\n\\s]+(?:\\.(?:png|jpg|jpeg|gif|svg)))[^,;\\s]*\\)?")
                    .find(url)?.groups?.get(1)?.value ?: url
            } catch (e: Exception) {
                url
            }
        } else {
            null
        }
        val image = binding.hcImage
        when {
            // A uri wins over url when both are set; only this branch starts the delegate, so
            // images loaded from a url show no progress.
            uri != null -> {
                image.loadPreview(uri)
                loadingDelegate.loadFile(uri, cid)
            }
            url != null -> {
                image.loadImageOrUri(url)
            }
            else -> {
                // Clearing the bitmap and disposing of the Coil request keeps a reused view from
                // showing, or later receiving, an earlier image.
                image.setImageBitmap(null)
                CoilUtils.dispose(image)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loadingDelegateLazy.isInitialized()) {
            loadingDelegate.resubscribe()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (loadingDelegateLazy.isInitialized()) {
            loadingDelegate.cancel()
        }
    }

    override fun setLoading(visible: Boolean) {
        binding.hcIconContainer.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
            setLoading(visible)
        }
    }
}
