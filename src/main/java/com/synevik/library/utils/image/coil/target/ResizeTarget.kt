package com.synevik.library.utils.image.coil.target

import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.target.ImageViewTarget

/**
 * Shows the loaded image and gives the view the image's proportions: its height follows its width.
 */
class ResizeTarget(view: ImageView) : ImageViewTarget(view) {

    override fun onSuccess(result: Drawable) {
        val width = view.width.takeIf { it > 0 } ?: view.layoutParams?.width?.takeIf { it > 0 }
        if (width != null && result.intrinsicWidth > 0 && result.intrinsicHeight > 0) {
            view.layoutParams = view.layoutParams.apply {
                height = width * result.intrinsicHeight / result.intrinsicWidth
            }
        }
        super.onSuccess(result)
    }
}
