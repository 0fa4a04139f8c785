/*
 * Full-screen image previewer: it reads a PreviewerModel from the "model" extra, loads the image
 * from a URL, content Uri or file Uri into the photo view with Coil, and labels it with a title
 * and a date and time line. Tapping the image fades the top and bottom panels in or out, and a
 * vertical swipe fades the background and system bars before closing through onBackPressed. The
 * action button shares the image: a remote URL goes through a lazily built DownloaderDelegate
 * whose listener drives the button's loading state and toasts, while local Uris are shared
 * directly. The downloader is registered in onResume and unregistered in onPause.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.toColorInt
import coil.imageLoader
import coil.request.ImageRequest
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.ActivityHcImageViewerBinding
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.utils.extensions.fadeIn
import com.synevik.library.utils.extensions.fadeOut
import com.synevik.library.utils.extensions.formatDateStyled
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.locale
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.sendEvent
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.extensions.shareContent
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.upload_download.DownloaderDelegate
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout
import java.util.Locale

internal open class HCImagePreviewerActivity : AppCompatActivity() {

    companion object {

        /**
         * The model travels under the "model" key, which both readModelFromIntent and
         * shareFromIntent read back, and the start uses the custom animation pair from R.anim.
         */
        fun launch(context: Context, model: PreviewerModel) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java).apply {
                putExtra("model", model)
            }
            context.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.c,
                    R.anim.d,
                ).toBundle()
            )
        }
    }

    private lateinit var binding: ActivityHcImageViewerBinding
    /**
     * Starts true because both panels are shown when the screen opens; toggleControls flips it
     * after each fade.
     */
    private var controlsVisible = true

    /**
     * Built on first access to downloader, which happens in onResume at the latest, after onCreate
     * has set binding, so the listener can touch the views.
     */
    private val downloaderLazy = lazy { buildDownloader() }

    /**
     * With no extras at all nothing is bound and the screen stays open empty; with extras but no
     * model it shows an error toast and finishes.
     */
    private fun readModelFromIntent() {
        intent?.extras?.let {
            val model = it.getParcelable<PreviewerModel>("model")
            if (model === null) {
                showToast(resId = R.string.G, themeBackgroundColor = "#FF1D1D26".toColorInt())
                finish()
                return
            }
            bindModel(model)
        }
    }

    private fun bindModel(model: PreviewerModel) {
        // The first non-null source wins in the order url, uri, file, and the string chosen here
        // is only reported, while Coil gets the original value.
        val imageUrl = when {
            model.url !== null -> model.url.also { url ->
                binding.photoView.context.imageLoader.enqueue(
                    ImageRequest.Builder(binding.photoView.context)
                        .data(url)
                        .target(binding.photoView)
                        .build()
                )
            }

            model.uri !== null -> model.uri.uri.toString().also {
                binding.photoView.context.imageLoader.enqueue(
                    ImageRequest.Builder(binding.photoView.context)
                        .data(model.uri.uri)
                        .target(binding.photoView)
                        .build()
                )
            }

            model.file !== null -> model.file.uri?.uri.toString().also {
                binding.photoView.context.imageLoader.enqueue(
                    ImageRequest.Builder(binding.photoView.context)
                        .data(model.file.uri?.uri)
                        .target(binding.photoView)
                        .build()
                )
            }

            else -> null
        }

        // Null only when the model has no url, uri or file, in which case no event is sent.
        imageUrl?.let {
            sendEvent(
                SyneVik.Event.ON_IMAGE_URL,
                map = mapOf("HC_URL" to it),
            )
        }

        val title = binding.i2
        // When the title is hidden its text is left unset.
        if (!model.titleVisible) {
            title.visibility = View.GONE
        } else {
            title.text = model.title
        }

        // Today and yesterday get fixed strings, and any other date uses the styled formatter with
        // the current locale.
        val dateStr = model.date.let { date ->
            when {
                isToday(date) -> getString(R.string.L0)
                isYesterday(date) -> getString(R.string.N0)
                else -> formatDateStyled(date, locale = locale)
            }
        }
        // Joins the date label, the separator string and the time with single spaces, for example
        // "<yesterday> <separator> <time>"; Locale.ENGLISH only governs the format call itself.
        binding.r2.text = String.format(
            Locale.ENGLISH,
            "%s %s %s",
            dateStr,
            getString(R.string.x0),
            formatTime(model.date),
        )
    }

    /**
     * Reads the extra again instead of keeping the bound model, and a missing model only shows the
     * error toast.
     */
    private fun shareFromIntent() {
        val model = intent?.getParcelableExtra<PreviewerModel>("model") ?: run {
            showToast(resId = R.string.z0, themeBackgroundColor = "#FF1D1D26".toColorInt())
            return
        }

        val imageUrl = model.url
        val imageUri = model.uri
        val imageFile = model.file

        // When the model has none of the three sources, the tap does nothing.
        when {
            imageUrl !== null -> {
                // Takes the last path segment, so ".../images/photo.png" gives "photo.png", while
                // a URL ending in "/" gives a blank name and falls back to the current time plus
                // ".jpeg".
                val fileName = imageUrl.substringAfterLast("/")
                enqueueDownload(
                    url = imageUrl,
                    fileName = if (fileName.isBlank()) {
                        "${System.currentTimeMillis()}.jpeg"
                    } else {
                        fileName
                    },
                    share = true,
                )
            }

            // Local content is shared straight away with its own MIME type, without downloading.
            imageUri !== null -> {
                val imageUrl = imageUri
                shareContent(imageUrl.uri, mimeType = imageUrl.mimeType)
            }

            imageFile !== null -> {
                shareContent(
                    imageFile.uri?.uri, mimeType = imageFile.uri?.mimeType ?: "file/*"
                )
            }
        }

    }

    /**
     * Both panels fade over 250 ms in the same direction, so they stay in step with
     * controlsVisible.
     */
    private fun toggleControls() {
        val topPanel = binding.r
        val bottomPanel = binding.v2
        if (controlsVisible) {
            bottomPanel.fadeOut(250)
            topPanel.fadeOut(250)
        } else {
            bottomPanel.fadeIn(250)
            topPanel.fadeIn(250)
        }
        controlsVisible = !controlsVisible
    }

    /**
     * Each callback except onStart clears the loading state that onStart set, then shows a toast
     * or opens the share sheet.
     */
    private fun buildDownloader() = DownloaderDelegate(this).apply {
        listener = object : DownloaderDelegate.Listener {
            override fun onStart() {
                binding.actionButton.setLoading(true)
            }

            override fun onCopyComplete() {
                binding.actionButton.setLoading(false)
                this@HCImagePreviewerActivity.showToast(
                    resId = R.string.v,
                    themeBackgroundColor = "#FF1D1D26".toColorInt(),
                )
            }

            // Hands the downloader's resulting Uri and type to the system share flow.
            override fun onFileReady(uri: Uri, type: String) {
                binding.actionButton.setLoading(false)
                this@HCImagePreviewerActivity.shareContent(uri, mimeType = type)
            }

            override fun onDownloadComplete() {
                binding.actionButton.setLoading(false)
                this@HCImagePreviewerActivity.showToast(
                    resId = R.string.w,
                    themeBackgroundColor = "#FF1D1D26".toColorInt(),
                )
            }

            override fun onError() {
                binding.actionButton.setLoading(false)
                this@HCImagePreviewerActivity.showToast(
                    resId = R.string.z0,
                    themeBackgroundColor = "#FF1D1D26".toColorInt(),
                )
            }
        }
    }

    private val downloader get() = downloaderLazy.value

    /**
     * A null URL is ignored, and a null file name falls back to the last path segment of the URL.
     */
    private fun enqueueDownload(url: String?, fileName: String?, share: Boolean) {
        if (url === null) {
            return
        }
        downloader.download(
            url,
            fileName ?: url.substringAfterLast("/"),
            share,
        )
    }

    /**
     * Both the back button and a completed swipe end up here; each branch sets no enter animation
     * and a fade-out exit before finishing, using the per-activity API on Android 14 and later and
     * the deprecated call before it.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                0,
                android.R.anim.fade_out,
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, android.R.anim.fade_out)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding must exist before any listener or readModelFromIntent touches the views, which
        // is why the model is read last.
        binding = ActivityHcImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sendEvent(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.IMAGE_PREVIEW)

        window.navigationBarColor = HcColorDelegate.previewerNavigationBarColor

        binding.photoView.setOnClickListener {
            toggleControls()
        }

        binding.swipeBack.apply {
            // Only vertical drags dismiss the screen, leaving horizontal gestures to the photo
            // view.
            setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL)
            setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
                override fun onSwipeBack(edge: SwipeBackLayout.DragEdge) {
                    @Suppress("DEPRECATION")
                    onBackPressed()
                }

                // Fades the background and system bars out as the image is dragged away
                override fun onSwipeProgress(progress: Float, secondaryProgress: Float) {
                    // Progress 0 keeps everything opaque and 1 makes it fully transparent.
                    val alpha = (1 - progress)
                    binding.background.alpha = alpha
                    // For example, progress 0.4 gives alpha 0.6, so the bar color's alpha is (0.6
                    // × 255).toInt() = 153.
                    val color = ColorUtils.setAlphaComponent(
                        "#FF1D1D26".toColorInt(),
                        (alpha * 255).toInt()
                    )
                    this@HCImagePreviewerActivity.setStatusBarColor(color)
                    window.navigationBarColor = color
                }
            })
        }
        binding.backButton.setOnClickListener {
            @Suppress("DEPRECATION")
            onBackPressed()
        }
        binding.actionButton.setOnClickListener {
            shareFromIntent()
        }
        readModelFromIntent()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with SCREEN_OPENED from onCreate, though this runs on every pause and not only
        // when the screen closes.
        sendEvent(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.IMAGE_PREVIEW)
        // Mirrors register in onResume, so registration follows the foreground lifecycle.
        downloader.unregister()
    }

    override fun onResume() {
        super.onResume()
        // First access here builds the downloader if it does not exist yet.
        downloader.register()
    }
}
