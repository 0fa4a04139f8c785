/*
 * MessagePart is a sealed, Parcelable model of the kinds of content a message can hold, and each
 * variant turns itself into a short CharSequence preview through getPreview. Text renders its
 * markdown and flattens it to one line. Image, Video, Story, File, Article and Location build an
 * icon-plus-label line from the caller's color and textSize. Bot, Code, System and Emoji return
 * their stored value. BlockQuote delegates to its first child. The literal "..." is the shared
 * placeholder whenever a variant has nothing usable to show.
 */
package com.synevik.library.ui.models.messages

import android.content.Context
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import com.synevik.library.R
import com.synevik.library.utils.extensions.createIconBulletText
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.SCharSequence
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.uri.SUri
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.core.spans.LinkSpan
import kotlinx.parcelize.Parcelize

/**
 * Represents a part of a message, could be text, image, video or file.
 */
sealed class MessagePart : Parcelable {


    /*
     * Return a short description of the message part
     */
    open fun getPreview(
        context: Context,
        color: Int = HcColorDelegate.DEFAULT_COLOR,
        text: String? = "",
        extension: String = "",
        textSize: Float = context.dimenToPixelSize(15).toFloat()
    ): CharSequence {
        // This default is used by any subtype that does not override getPreview, and it returns
        // the same "..." placeholder the overrides fall back on.
        return "..."
    }

    /**
     * The companion has no body; it only gives the type a Companion object that extension
     * functions can target.
     */
    companion object

    /**
     * Text keeps the raw markdown string in value and an optional already-styled richValue that is
     * used first when it is not blank.
     */
    @Parcelize
    data class Text(
        val value: String = "",
        val richValue: CharSequence? = null
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // A non-blank richValue takes precedence over value. Link, size, heading, colour and
            // code spans are removed so the preview keeps only the remaining styling. The spans
            // are removed from a copy, so richValue itself keeps all of its spans.
            if (!richValue.isNullOrBlank()) {
                return SpannableString(richValue).apply {
                    SCharSequence.removeSpans(
                        this,
                        LinkSpan::class.java,
                        URLSpan::class.java,
                        RelativeSizeSpan::class.java,
                        HeadingSpan::class.java,
                        ForegroundColorSpan::class.java,
                        CodeSpan::class.java
                    )
                }
            }
            // An empty value skips rendering entirely and becomes "...". Otherwise a helper is
            // built with the default builder settings, and SCharSequence renders the markdown with
            // it.
            var result = value
                .takeIf { it.isNotEmpty() }
                ?.let { msg ->
                    val markwonThemeHelper = MarkwonThemeHelper.Builder().build()
                    SCharSequence(
                        context,
                        markwonThemeHelper,
                        msg
                    )
                        .render(true)
                } ?: "..."
            // The preview becomes a single line, so "a\nb" turns into "a b". Only line feeds are
            // matched, so a carriage return stays in the text. Kotlin's CharSequence.replace with
            // a Regex returns a plain String, so rendered spans do not reach the preview on this
            // path.
            result = result.replace("\n".toRegex(), " ")
            // Markdown that renders to nothing but whitespace, such as "   ", is shown as the
            // placeholder instead of an empty line.
            return if (result.isBlank()) {
                "..."
            } else {
                result
            }

        }
    }

    @Parcelize
    data class Bot(
        val value: String
    ) : MessagePart(), Parcelable {

        /**
         * The bot text is returned untouched, so unlike Text its newlines and markdown are not
         * processed.
         */
        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            return value
        }
    }

    @Parcelize
    data class BlockQuote(
        val values: List<MessagePart>?
    ): MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // Only the first child's preview is shown, with all arguments passed through, so a
            // nested BlockQuote recurses. A null or empty list gives "...".
            return values?.firstOrNull()?.getPreview(context, color, text, extension, textSize)
                ?: "..."
        }
    }

    @Parcelize
    data class Code(
        val value: String
    ) : MessagePart(), Parcelable {

        /**
         * Code content is returned verbatim, without the span stripping or newline flattening that
         * Text applies.
         */
        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            return value
        }
    }

    @Parcelize
    data class System(
        val value: CharSequence
    ) : MessagePart(), Parcelable {

        /**
         * System text is returned as stored, and any spans it already carries are kept.
         */
        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            return value
        }
    }

    @Parcelize
    data class Image(
        val url: String? = null,
        val uri: SUri? = null
    ) : MessagePart(), Parcelable {

        /**
         * Neither url nor uri affects the preview; every image shows the same icon and the
         * R.string.image label.
         */
        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            return context.createIconBulletText(
                R.drawable.hc_ic_image_16dp ,
                color,
                context.getString(R.string.image),
                textSize
            )
        }
    }

    @Parcelize
    data class Emoji(
        val value: CharSequence?
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // A null emoji falls back to the placeholder.
            return value ?: "..."
        }
    }

    @Parcelize
    data class Video(
        val url: String
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            return context.createIconBulletText(
                R.drawable.hc_ic_video_16dp,
                color,
                context.getString(R.string.video),
                textSize
            )
        }
    }

    @Parcelize
    data class Story(
        val type: Type
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // A story reuses the video icon and differs from Video only in its label.
            return context.createIconBulletText(
                R.drawable.hc_ic_video_16dp,
                color,
                context.getString(R.string.story),
                textSize
            )
        }

        /**
         * Type carries the story's media URL and optional dimensions. The properties are open so
         * that each Parcelize subclass can declare them in its own constructor.
         */
        sealed class Type(
            open val url: String,
            open val width: Int?,
            open val height: Int?
        ) : Parcelable {

            /**
             * Instagram overrides all three properties and passes the same values to Type, so
             * reads through Type and through Instagram agree.
             */
            @Parcelize
            class Instagram(
                override val url: String,
                override val width: Int?,
                override val height: Int?
            ) : Type(
                url = url,
                width = width,
                height = height
            )
        }
    }

    @Parcelize
    data class File(
        val file: MessageModel.File
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // The file's own name is preferred, and the generic R.string.file label is used only
            // when the name is null.
            return context.createIconBulletText(
                R.drawable.hc_ic_file_16dp,
                color,
                file.name ?: context.getString(R.string.file),
                textSize
            )
        }
    }

    @Parcelize
    data class Article(
        var article: MessageModel.Article
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // The article title is used when present; a null title falls back to the
            // R.string.article label.
            return context.createIconBulletText(
                R.drawable.ic_article,
                color,
                article.title ?: context.getString(R.string.article),
                textSize
            )
        }
    }

    @Parcelize
    data class Location(
        val location: MessageModel.Location
    ) : MessagePart(), Parcelable {

        override fun getPreview(
            context: Context,
            color: Int,
            text: String?,
            extension: String,
            textSize: Float
        ): CharSequence {
            // The label is fixed, so the location data never shows in the preview.
            return context.createIconBulletText(
                R.drawable.ic_location,
                color,
                context.getString(R.string.location),
                textSize
            )
        }
    }
}
