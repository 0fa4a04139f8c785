/*
 * Shows a story entry of a message as a tappable preview card with a placeholder image, an icon
 * label and an optional remove button. The setters only store the story and the author and private
 * flags. The flags are read when onThemeChanged runs and the story is read when the card is
 * tapped, so both must be set first. Click, long-click and loading calls on this view are passed
 * on to the inner container and preview image.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcKbItemBinding
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcStoryPartView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs),
    ThemeController.Listener,
    ProgressListener
{

    // Null until setStory is called, so a tap before then builds the preview model from
    // empty-string and zero fallbacks.
    var type: MessagePart.Story.Type? = null
        private set

    private val binding = LayoutHcKbItemBinding.inflate(LayoutInflater.from(context), this, true)

    var textListener: HcMessageView.Listener? = null
    private var author = false
    private var private = false

    init {
        setupViews()
    }

    private fun setupViews() {
        binding.kbPreviewImage.setImageResource(R.drawable.hc_ic_video_placeholder)
        binding.kbPreviewImage.setCancellable(false)
        binding.kbIcon.setText(R.string.hc_movie_icon)
        // The handler reads type when the tap happens, so a story set after construction is still
        // used.
        binding.kbContainer.setOnClickListener {
            // The story URL serves as both the video and the preview source
            textListener?.onVideoClick(
                VideoPreviewModel.Builder()
                    .d(type?.url ?: "")
                    .e(type?.width ?: 0)
                    .b(type?.height ?: 0)
                    .c(type?.url ?: "")
                    .a()
            )
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, private)
        binding.kbPreviewImage.isAuthor = author
        binding.kbPreviewImage.isPrivate = private
        binding.kbPreviewImage.onThemeChanged(themeController)
        binding.kbIcon.setTextColor(textColor)
        binding.kbContainer.background = themeController.getBackgroundDrawable(author, private)
    }

    fun setOnRemoveListener(action: (View) -> Unit) {
        // The remove button stays hidden until an action is registered, and the action receives
        // this whole view rather than the button.
        binding.kbButtonRemove.visibility = View.VISIBLE
        binding.kbButtonRemove.setOnClickListener { action(this) }
    }

    fun setAuthor(isAuthor: Boolean) {
        author = isAuthor
    }

    fun setPrivate(isPrivate: Boolean) {
        private = isPrivate
    }

    fun setStory(story: MessagePart.Story.Type) {
        type = story
    }

    override fun setLoading(isLoading: Boolean) {
        binding.kbPreviewImage.setLoading(isLoading)
    }

    // Forwards to the container, so a listener passed here replaces the video-opening handler
    // installed in setupViews.
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        binding.kbContainer.setOnClickListener(onClickListener)
    }


    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.kbContainer.setOnLongClickListener(l)
    }

}
