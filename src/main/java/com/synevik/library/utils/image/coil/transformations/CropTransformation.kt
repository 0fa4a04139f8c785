package com.synevik.library.utils.image.coil.transformations

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/**
 * Crops an image to its centred square, as round avatars show it.
 */
class CropTransformation : Transformation {

    override val cacheKey: String = CropTransformation::class.java.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val side = minOf(input.width, input.height)
        if (input.width == input.height) return input
        return Bitmap.createBitmap(input, (input.width - side) / 2, (input.height - side) / 2, side, side)
    }
}
