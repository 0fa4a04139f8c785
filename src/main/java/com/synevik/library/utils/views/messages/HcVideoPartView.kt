/*
 * Shows the video part of a message as a preview image with a size label, loaded asynchronously
 * through the message listener. Construction starts the load at once by passing the video URL to
 * the listener's loadFile. When the callback delivers a VideoPreviewModel, it is stored and handed
 * to updatePreview. A result of any other type changes nothing, and theme changes are ignored.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcPartVideoBinding
import com.synevik.library.utils.extensions.createTextBitmap
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.getDimenPixelSize
import com.synevik.library.utils.extensions.loadImageOrUri
import com.synevik.library.utils.extensions.showWithFade
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcVideoPartView(
    context: Context,
    private val videoUrl: String,
    private val textSize: Float,
    private val listener: HcMessageView.Listener?
) : FrameLayout(context), ImageContainerHolder, ThemeController.Listener {

    /**
     * Null until the load callback delivers a preview model, and stays null if there is no
     * listener or another type comes back.
     */
    var videoPreviewModel: VideoPreviewModel? = null
    private val binding = LayoutHcPartVideoBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        loadPreview()
    }

    private fun loadPreview() {
        listener?.loadFile(videoUrl) { loaded ->
            val it = loaded as? VideoPreviewModel ?: return@loadFile
            videoPreviewModel = it
            // A denied file is detected by comparing the size text with the denied-message string,
            // so it shows the placeholder even when a preview exists.
            updatePreview(
                videoPreview = it.d(),
                fileName = it.c(),
                humanFileSize = it.g(),
                isDenied = it.g() == context.getString(R.string.hc_conversation_file_denied)
            )
        }

        binding.videoTextView.run {
            // A textSize of 0 keeps the layout's size, and any other value is applied in pixels,
            // not sp.
            if (this@HcVideoPartView.textSize != 0f) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@HcVideoPartView.textSize)
            }
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        // do nothing
    }

    private fun updatePreview(
        videoPreview: String?,
        fileName: String,
        humanFileSize: String,
        isDenied: Boolean
    ) {
        // Denied files and missing previews both get the placeholder, and in this branch the size
        // label is left unchanged.
        if (isDenied || videoPreview == null) {
            // Placeholder image shown when no preview is available
            val bitmap = "404".createTextBitmap(
                HcColorDelegate.VIDEO_FILE_TEXT_LABEL,
                context.getColorCompat(android.R.color.black),
                context.getDimenPixelSize(R.dimen.video_preview_width),
                context.getDimenPixelSize(R.dimen.video_preview_height)
            )

            binding.hcImage.setImageBitmap(bitmap)

        } else {
            with(binding.videoTextView) {
                text = humanFileSize
                // The label fades in only when it is not yet visible, so repeat updates change the
                // text without a fade.
                if (visibility != View.VISIBLE) {
                    showWithFade(200)
                }
            }
            binding.hcImage.loadImageOrUri(fileName)
        }
    }
}
