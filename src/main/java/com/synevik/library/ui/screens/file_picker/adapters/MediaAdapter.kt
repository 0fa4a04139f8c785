/*
 * Shows a media grid with a camera tile in front of image and video thumbnails, and reports taps
 * through Listener. setItems puts an empty MediaFile at index 0 ahead of the given files. Because
 * getItemViewType returns the position itself, only index 0 gets view type 0 and is inflated as a
 * CameraHolder, while every other index becomes a Holder. onBindViewHolder binds the camera tile
 * with ThemeController colours and each Holder with its MediaFile, and both holders forward clicks
 * to the same listener. addItems appends after whatever is already in the list, so the placeholder
 * stays first only when setItems ran before it.
 */
package com.synevik.library.ui.screens.file_picker.adapters

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.synevik.library.R
import com.synevik.library.databinding.ItemHcMediaCameraLayoutBinding
import com.synevik.library.databinding.ItemHcMediaLayoutBinding
import com.synevik.library.ui.screens.file_picker.models.MediaFile
import com.synevik.library.ui.screens.file_picker.models.VideoFile
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.theme_controller.ThemeController
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * themeController is read only when the camera tile is bound, while listener is handed to both
 * kinds of holder.
 */
internal class MediaAdapter(
    private val themeController: ThemeController,
    private val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onMediaClick(file: MediaFile)
        fun onCameraClick()
    }

    companion object {
        /**
         * Matches position 0 only, because getItemViewType returns the position.
         */
        private const val VIEW_TYPE_CAMERA = 0
    }

    class CameraHolder(
        private val binding: ItemHcMediaCameraLayoutBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            themeController: ThemeController,
            listener: Listener,
        ) {
            // mainColor is used only when a custom main colour is set. Otherwise both the tile and
            // the icon use the colour getPrimaryTextColor returns for the message menu background.
            val mainColor = themeController.getThemeColor("mainColor")
            val primaryTextColor = themeController.getThemeColor("messageArea.messageMenuBackgroundColor").getPrimaryTextColor()

            // The same usesCustomMainColor check picks the icon tint below, so the tile and the
            // icon colours change together. Without a custom main colour the tile is a faint fill of
            // the icon's colour, outlined in it.
            binding.ivCamera.background = if (themeController.usesCustomMainColor()) {
                DrawableBuilder()
                    .rectangle()
                    .solidColor(mainColor)
                    .strokeColor(mainColor.getPrimaryTextColor())
                    .cornerRadius(binding.root.context.dimenToPixelSize(12))
                    .build()
            } else {
                DrawableBuilder()
                    .rectangle()
                    .fillColor(primaryTextColor.withAlpha(0.1f))
                    .strokeColor(primaryTextColor)
                    .strokeWidth(binding.root.context.dimenToPixelSize(1))
                    .cornerRadius(binding.root.context.dimenToPixelSize(12))
                    .build()
            }
            // SRC_IN keeps the icon's alpha and replaces its colour, so the camera icon is drawn
            // in one flat tint.
            binding.ivCamera.colorFilter = PorterDuffColorFilter(
                if (themeController.usesCustomMainColor()) mainColor.getPrimaryTextColor() else primaryTextColor,
                PorterDuff.Mode.SRC_IN
            )

            // The click listener is replaced on every bind, so the latest listener passed in is
            // the one that fires.
            binding.root.setOnClickListener {
                listener.onCameraClick()
            }
        }
    }

    class Holder(
        private val binding: ItemHcMediaLayoutBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            file: MediaFile,
            listener: Listener,
        ) {
            val isVideo = file is VideoFile
            binding.ivPhoto.apply {
                // Coil's shared loader fills ivPhoto asynchronously. For a video the data is its
                // thumbnail Bitmap, and for an image it is the inner uri of the SUri; either may
                // be null.
                val loader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(if (isVideo) (file as VideoFile).thumbnail else file.uri?.uri)
                    .target(binding.ivPhoto)
                    .build()
                loader.enqueue(request)
            }

            binding.duration.apply {
                // The duration badge is shown only for videos, and its text and background are set
                // only in that case.
                isVisible = isVideo

                if (isVisible) {
                    // This cast runs only when isVideo is true, because isVisible was set from it
                    // just above.
                    text = (file as VideoFile).duration
                    // The badge gets rounded corners and a fill of hc_media_duration_background at
                    // half alpha.
                    background = DrawableBuilder()
                        .rectangle()
                        .cornerRadius(binding.root.context.dimenToPixelSize(8))
                        .solidColor(binding.root.context.getColorCompat(R.color.hc_media_duration_background).withAlpha(0.5f))
                        .build()
                }
            }

            binding.root.setOnClickListener {
                listener.onMediaClick(file)
            }
        }

    }

    /**
     * After setItems, index 0 holds the camera placeholder, and onBindViewHolder never reads that
     * entry.
     */
    private val items = mutableListOf<MediaFile>()

    // Every position is its own view type; position 0 holds the camera tile.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Any view type other than 0 is a media tile.
        return when (viewType) {
            VIEW_TYPE_CAMERA -> {
                val binding = ItemHcMediaCameraLayoutBinding.inflate(inflater, parent, false)
                CameraHolder(binding)
            }
            else -> {
                val binding = ItemHcMediaLayoutBinding.inflate(inflater, parent, false)
                Holder(binding)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Holder reads items[position], while CameraHolder ignores the list entry at its position.
        when (holder) {
            is Holder -> holder.bind(items[position], listener)
            is CameraHolder -> holder.bind(themeController, listener)
        }
    }

    fun clear() {
        // The size is read before clearing because itemCount is 0 afterwards, which would report
        // an empty removal range.
        val size = itemCount
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun addItems(data: List<MediaFile>) {
        // New items go after the current end. For example, with 5 items already present and 3
        // added, positions 5 to 7 are reported as inserted. An empty list inserts nothing.
        val size = itemCount
        items.addAll(data)
        notifyItemRangeInserted(size, data.size)
    }

    // The empty first item is the placeholder for the camera tile.
    fun setItems(data: List<MediaFile>) {
        // With 20 files the adapter ends up with 21 items: the camera placeholder at 0 and the
        // files at positions 1 to 20.
        clear()
        addItems(listOf(MediaFile()) + data)
    }
}
