/*
 * Adapts a Coil result to a BitmapDrawable callback, rasterising it size pixels wide. A null error
 * drawable is dropped. callback and context must be set before any result arrives.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import coil.target.Target

internal class ImageViewLoadImageToDrawableTarget : Target {
    var size: Int = 0
    lateinit var callback: (drawable: BitmapDrawable) -> Unit
    lateinit var context: Context

    override fun onSuccess(result: Drawable) {
        callback.invoke(context.toBitmapDrawable(result, size))
    }

    override fun onError(error: Drawable?) {
        error?.let { callback.invoke(context.toBitmapDrawable(it, size)) }
    }
}
