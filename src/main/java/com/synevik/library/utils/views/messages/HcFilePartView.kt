/*
 * Shows an attached file as an icon, a name and a size, and drives its transfer progress through a
 * LoadingDelegate subclass created on first use. bindFile fills in the text and starts loading the
 * file uri for the given cid. Progress, failure and loading state come back through Loading into
 * the icon and innerListener. Attach and detach resubscribe or cancel that delegate only if it
 * already exists, and the retry button restarts it. Author and private flags are applied only on
 * the next onThemeChanged.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner

import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcFileBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.findLifecycleOwner
import com.synevik.library.utils.theme_controller.ThemeController

class HcFilePartView(
    context: Context,
    set: AttributeSet? = null
) : ConstraintLayout(context, set), ThemeController.Listener, ProgressListener {

    var innerListener: HcMessageView.InnerListener? = null

    private val binding = LayoutHcFileBinding.inflate(LayoutInflater.from(context), this, true)

    private var author: Boolean = false
    private var privateMode: Boolean = false

    private var file: MessageModel.File? = null

    /**
     * Lazy, so the lifecycle owner lookup runs on first use (bindFile or a retry) instead of in
     * the constructor; the Lazy itself is kept so that isInitialized can be checked.
     */
    private val loadingDelegateLazy = lazy { Loading(findLifecycleOwner()) }
    private val loadingDelegate by loadingDelegateLazy

    internal inner class Loading(lifecycleOwner: LifecycleOwner) : LoadingDelegate(lifecycleOwner) {
        override fun onProgress(progress: Float) {
            binding.hcIcon.setProgress(progress)
        }

        override fun onFailed(failed: Boolean) {
            // After the base handling, innerListener receives a removal request for this part
            // along with the same flag.
            super.onFailed(failed)
            innerListener?.onPartRemoveRequest(this@HcFilePartView, failed)
        }

        override fun setLoadingVisible(visible: Boolean) {
            this@HcFilePartView.setLoading(visible)
        }
    }

    init {
        initViews()
    }

    private fun initViews() {
        binding.hcIcon.setImageResource(R.drawable.hc_ic_file)
        binding.hcIcon.setOnRetryListener { loadingDelegate.restart() }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, privateMode)
        binding.hcIcon.setAuthor(author)
        binding.hcIcon.setPrivate(privateMode)
        binding.hcIcon.onThemeChanged(themeController)
        binding.hcName.setTextColor(textColor)
        binding.hcSize.setTextColor(textColor)
        binding.hcContainer.background = themeController.getBackgroundDrawable(author, privateMode)
    }

    fun bindFile(file: MessageModel.File, cid: String) {
        // A null name shows N/A and a null size shows 0B; otherwise the byte count is formatted
        // into a short readable unit.
        binding.hcName.text = file.name ?: "N/A"
        binding.hcSize.text = file.size?.let { Formatter.formatShortFileSize(context, it) } ?: "0B"
        this.file = file
        loadingDelegate.loadFile(file.uri, cid)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Checking isInitialized avoids creating the delegate, and looking up a lifecycle owner,
        // for a view that was never bound.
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

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(privateMode: Boolean) {
        this.privateMode = privateMode
    }

    override fun setLoading(visible: Boolean) {
        binding.hcIcon.setLoading(visible)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.hcContainer.setOnClickListener(listener)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        binding.hcContainer.setOnLongClickListener(listener)
    }
}
