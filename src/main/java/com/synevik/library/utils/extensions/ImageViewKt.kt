/*
 * Renders placeholder-avatar and centred-text bitmaps, and wraps the process-wide Coil ImageLoader
 * for loading and cache lookups. initImageLoader installs that loader with animated-image and SVG
 * decoders and hardware bitmaps turned off, so requests only use those decoders once it has run.
 * The ImageView loaders return at once when context.isActivityAlive() is false. loadPreview and
 * loadImageOrUri also dispose the view's earlier request and hand results to ResizeTarget.
 * findCachedUri and findCachedFileUri open the same disk-cache entry by key, one giving its data
 * file and the other its metadata file, and resolveCachedImageInfo joins both into an SUri.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView

import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.core.net.toFile

import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.size.Size
import coil.target.Target
import coil.util.CoilUtils

import com.goodayapps.widget.AvatarDrawable
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCNotificationsTheme
import com.synevik.library.utils.image.coil.target.ResizeTarget
import com.synevik.library.utils.image.coil.transformations.CropTransformation
import com.synevik.library.utils.uri.SUri

import kotlin.math.roundToInt

/**
 * Side in pixels of the square bitmap that createPlaceholderAvatar draws; the same function passes
 * DEFAULT_SIZE / 3f (about 66.7) to the placeholder builder.
 */
private const val DEFAULT_SIZE = 200

/**
 * Rescales value from one base dimension to another and rounds it; for example, base 100, scaleFor
 * 200 and value 30 give 60.
 */
internal fun scaleValue(base: Float, scaleFor: Float, value: Int): Int = (value / base * scaleFor).roundToInt()

internal fun createPlaceholderAvatar(
    colorPlaceholder: Int,
    placeholderText: String,
    theme: HCNotificationsTheme.HcNotificationTheme,
    emoji: Drawable? = null,
    typeface: Typeface? = null
): Bitmap {
    // A non-null backgroundPlaceholderColor from the theme wins over the colorPlaceholder
    // argument.
    val placeholderColor = theme.backgroundPlaceholderColor ?: colorPlaceholder
    val placeholderTextColor = theme.textColor

    val drawableBuilder = AvatarDrawable.Builder()
    drawableBuilder.d(emoji)
    drawableBuilder.p(DEFAULT_SIZE)
    drawableBuilder.b(placeholderColor)

    drawableBuilder.q(AvatarDrawable.Volumetric.PLACEHOLDER)

    val placeholderBuilder = AvatarDrawable.Placeholder.Builder()
    placeholderBuilder.c(DEFAULT_SIZE / 3f)
    placeholderBuilder.d(placeholderText)
    placeholderBuilder.b(placeholderTextColor)
    placeholderBuilder.e(typeface)

    drawableBuilder.o(placeholderBuilder.a())

    val drawable = drawableBuilder.c()

    // The avatar is always rasterised at 200 by 200 ARGB_8888, whatever size it is later shown at.
    val bitmap = Bitmap.createBitmap(DEFAULT_SIZE, DEFAULT_SIZE, Bitmap.Config.ARGB_8888)
    drawable.draw(Canvas(bitmap))
    return bitmap
}

internal fun String.createTextBitmap(
    colorText: Int,
    colorBackground: Int,
    width: Int,
    height: Int,
    textSize: Float = -1f
): Bitmap {
    // A textSize of zero or below means one third of the width, so a width of 90 gives 30 px.
    val textSizePx = if (textSize <= 0f) width / 3f else textSize
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    textPaint.textSize = textSizePx
    textPaint.color = colorText

    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    val layout = StaticLayout(
        this, textPaint, textSizePx.roundToInt() * 2,
        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
    )

    val left = layout.getLineLeft(0)
    val textWidth = layout.getLineWidth(0)
    val textBottom = layout.getLineBottom(0)

    val canvas = Canvas(output)
    canvas.drawColor(colorBackground)
    canvas.translate((width - textWidth) / 2f - left, (height - textBottom) / 2f)
    layout.draw(canvas)

    return output
}

/**
 * Keeps the drawable's intrinsic aspect ratio, so an intrinsic size of 100 by 50 with size 200
 * gives a 200 by 100 bitmap.
 */
internal fun Context.toBitmapDrawable(drawable: Drawable, size: Int): BitmapDrawable {
    val ratio = drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth.toFloat()
    return drawable.toBitmap(size, (ratio * size).toInt()).toDrawable(this.resources)
}

/**
 * Returns null when the loader has no disk cache or has no entry under this key. use closes the
 * snapshot before the URI is returned.
 */
internal fun String.findCachedUri(context: Context): Uri? {
    return Coil.imageLoader(context).diskCache?.openSnapshot(this)?.use { snapshot ->
        Uri.fromFile(snapshot.data.toFile())
    }
}

internal fun initImageLoader(context: Context) {
    // Turning off hardware bitmaps keeps decoded images drawable on software canvases.
    val imageLoaderBuilder = ImageLoader.Builder(context).allowHardware(false)
    val componentRegistryBuilder = ComponentRegistry.Builder()
    componentRegistryBuilder.run {
        // ImageDecoder exists from API 28 and handles animated images; older versions fall back to
        // Coil's GIF decoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            add(ImageDecoderDecoder.Factory())
        else add(GifDecoder.Factory())

        add(SvgDecoder.Factory())
    }
    Coil.setImageLoader(imageLoaderBuilder.components(componentRegistryBuilder.build()).build())
}

internal fun loadImageWithCallbacks(
    context: Context,
    url: String?,
    onSuccess: (drawable: Drawable) -> Unit,
    onError: (drawable: Drawable?) -> Unit
) {
    // The request is not tied to any view. onError may receive a null drawable.
    val request = ImageRequest.Builder(context)
        .data(url)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .target(object : Target {
            override fun onSuccess(result: Drawable) {
                onSuccess.invoke(result)
            }

            override fun onError(error: Drawable?) {
                onError.invoke(error)
            }
        })
        .build()

    Coil.imageLoader(context).enqueue(request)
}

internal fun ImageView.loadPreview(uri: SUri?) {
    if (!context.isActivityAlive()) return
    // Cancels any request still bound to this view, so an older load cannot land after this one.
    // With a null uri, no new request is made.
    CoilUtils.dispose(this)
    uri?.let {
        val emptyDrawable = ColorDrawable(Color.TRANSPARENT)
        emptyDrawable.setBounds(0, 0, 1, 1)

        // Size.ORIGINAL keeps the source dimensions, R.drawable.q is the error image, and the
        // result goes to ResizeTarget(this).
        val request = ImageRequest.Builder(context)
            .data(it.uri)
            .target(this)
            .size(Size.ORIGINAL)
            .placeholder(emptyDrawable)
            .error(R.drawable.q)
            .target(ResizeTarget(this))
            .build()

        Coil.imageLoader(context).enqueue(request)
    }
}

internal fun ImageView.loadCroppedImage(imageUrl: String) {
    if (!context.isActivityAlive()) return
    val imageRequest = ImageRequest.Builder(context)
        .data(imageUrl)
        .transformations(CropTransformation())
        .target(this)
        .build()
    Coil.imageLoader(context).enqueue(imageRequest)
}

internal fun String.findCachedFileUri(context: Context): Uri? {
    return Coil.imageLoader(context).diskCache?.openSnapshot(this)?.use { snapshot ->
        Uri.fromFile(snapshot.metadata.toFile())
    }
}

internal fun ImageView.loadImageOrUri(s: String?) {
    if (!this.context.isActivityAlive()) return
    CoilUtils.dispose(this@loadImageOrUri)
    s?.let { url ->
        val emptyDrawable = ColorDrawable(Color.TRANSPARENT)
        emptyDrawable.setBounds(0, 0, 1, 1)

        val urlValidate = "(http:\\/\\/www\\.|https:\\/\\/www\\.|http:\\/\\/|https:\\/\\/)?[a-zA-Z0-9]+([\\-\\.]{1}[a-zA-Z0-9]+)*\\.[a-zA-Z]{2,5}(:[0-9]{1,5})?(?:\\/?\\S*)?".toRegex()
        val realUrl = url.matches(urlValidate)

        val imageRequest = if (realUrl) {
            ImageRequest.Builder(context)
                .data(url)
                .target(this@loadImageOrUri)
                .size(Size.ORIGINAL)
                .placeholder(emptyDrawable)
                .error(R.drawable.q)
                .target(ResizeTarget(this@loadImageOrUri))
                .build()
        } else {
            ImageRequest.Builder(context)
                .data(Uri.parse(url))
                .target(this@loadImageOrUri)
                .size(Size.ORIGINAL)
                .placeholder(emptyDrawable)
                .error(R.drawable.q)
                .target(ResizeTarget(this@loadImageOrUri))
                .build()
        }
        Coil.imageLoader(context).enqueue(imageRequest)
    }
}

/**
 * Returns null unless the cache holds both a data URI and a metadata file that exists on disk.
 */
internal fun String.resolveCachedImageInfo(context: Context): SUri? {
    val uri = findCachedUri(context) ?: return null
    val file = findCachedFileUri(context)?.toFile() ?: return null
    if (!file.exists()) return null
    return SUri().apply {
        this.uri = uri
        // Each metadata line is split at every colon, taking the first piece as the key and the
        // last as the value, so a value containing colons keeps only its text after the last one.
        file.bufferedReader().forEachLine {
            val splits = it.split(":")
            val key = splits.firstOrNull()
            val subKey = splits.lastOrNull()
            if (key == null && subKey == null) return@forEachLine

            when (key) {
                "content-type" -> {
                    mimeType = subKey ?: "image/*"
                    resourceType = mimeType.substringAfter("/")
                }
                "content-length" -> size = subKey?.toLongOrNull() ?: 0L
                "content-disposition" -> name = Regex("filename=(.*)").find(subKey ?: "")
                    ?.groups
                    ?.get(1)
                    ?.value ?: ""
            }
        }
        // The extension is the part of name after its last dot. A name with no dot, or nothing
        // after it, falls back to resourceType.
        extension = name?.substringAfterLast(".", "")?.emptyToNull() ?: resourceType
    }
}
