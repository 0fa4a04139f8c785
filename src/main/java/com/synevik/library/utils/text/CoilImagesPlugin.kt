/*
 * A Markwon plugin that loads markdown images with Coil. Image nodes get ImageSpanFactory spans,
 * the configuration installs a loader that turns each AsyncDrawable into a Coil request, and
 * afterSetText schedules the drawables on the TextView. A CoilStore builds and disposes the
 * requests. create supplies a default store that loads drawable.destination, and createWithStore
 * accepts any other store.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.DrawableUtils
import io.noties.markwon.image.ImageSpanFactory
import org.commonmark.node.Image
import java.util.concurrent.atomic.AtomicBoolean

internal class CoilImagesPlugin(
    coilStore: CoilStore,
    imageLoader: ImageLoader
) : AbstractMarkwonPlugin(){

    private val drawableLoader: AsyncDrawableLoader =
        CoilAsyncDrawableLoader(coilStore, imageLoader)

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(Image::class.java, ImageSpanFactory())
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.asyncDrawableLoader(drawableLoader)
        builder.imageSizeResolver(SCharSequence.DensityImageSizeResolver())
    }

    override fun afterSetText(textView: TextView) {
        AsyncDrawableScheduler.schedule(textView)
    }

    private class CoilAsyncDrawableLoader(
        private val coilStore: CoilStore,
        private val imageLoader: ImageLoader,
    ) : AsyncDrawableLoader() {
        /**
         * An entry means the request for that drawable is still pending. Target callbacks remove
         * the entry to claim the result.
         */
        private val cache: MutableMap<AsyncDrawable, Disposable?> = HashMap(2)
        override fun cancel(drawable: AsyncDrawable) {
            // With no entry, the load has already finished or was never stored, so there is
            // nothing to dispose.
            val disposable = cache.remove(drawable)
            if (disposable != null) {
                coilStore.disposeRequest(disposable)
            }
        }

        override fun load(drawable: AsyncDrawable) {
            // This flag covers a target that is called before enqueue returns. onSuccess then sees
            // no entry but loaded is false, so it applies the image and sets the flag, and the
            // disposable is not stored afterwards.
            val loaded = AtomicBoolean(false)
            val target = AsyncDrawableTarget(drawable, loaded)
            val request = coilStore.buildRequest(drawable)
                .newBuilder()
                .target(target)
                .build()
            val disposable = imageLoader.enqueue(request)
            if (!loaded.get()) {
                loaded.set(true)
                cache[drawable] = disposable
            }
        }

        /**
         * With no placeholder from the loader, the drawable stays empty until Coil reports a start
         * placeholder or a result.
         */
        override fun placeholder(drawable: AsyncDrawable): Drawable? = null

        private inner class AsyncDrawableTarget(
            private val drawable: AsyncDrawable,
            private val loaded: AtomicBoolean,
        ): Target {
            override fun onSuccess(result: Drawable) {
                // The image is applied if the request was still pending, or if load has not stored
                // its disposable yet.
                if (cache.remove(drawable) != null || !loaded.get()) {
                    loaded.set(true)
                    if (drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        // Bounds come from the configured imageSizeResolver and must be set before
                        // setResult.
                        drawable.setBounds(drawable.imageSizeResolver.resolveImageSize(drawable))
                        drawable.setResult(result)
                    }
                }
            }

            override fun onError(error: Drawable?) {
                // An error is applied only while the request is pending. An error that arrives
                // before enqueue returns is dropped, and load then stores the disposable.
                if (cache.remove(drawable) != null) {
                    if (error != null && drawable.isAttached) {
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                        drawable.setResult(error)
                    }
                }
            }

            override fun onStart(placeholder: Drawable?) {
                if (placeholder != null && drawable.isAttached) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable)
                    drawable.setResult(placeholder)
                }
            }
        }
    }

    interface CoilStore {
        fun disposeRequest(disposable: Disposable)

        fun buildRequest(drawable: AsyncDrawable): ImageRequest
    }

    companion object {
        fun create(context: Context, imageLoader: ImageLoader): CoilImagesPlugin =
            createWithStore(object : CoilStore {
                override fun disposeRequest(disposable: Disposable) {
                    disposable.dispose()
                }

                override fun buildRequest(drawable: AsyncDrawable): ImageRequest =
                    ImageRequest.Builder(context)
                        .data(drawable.destination)
                        .build()
            },
            imageLoader)

        fun createWithStore(coilStore: CoilStore, imageLoader: ImageLoader): CoilImagesPlugin =
            CoilImagesPlugin(coilStore, imageLoader)
    }
}
