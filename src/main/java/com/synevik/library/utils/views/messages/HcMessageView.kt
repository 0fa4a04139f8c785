/*
 * Renders one chat message as a vertical stack of part views, one child per MessagePart, with
 * spacing between them. setMessages stores the parts and builds each child through a type-specific
 * add method. When a child is created, it receives copies of author, isPrivate, textListener and
 * any stored ThemeController, so these must be set before setMessages. Clicks and long clicks on
 * children go through the companion handlers to the Listener, and child views report back through
 * an InnerListener. HcQuotePartView embeds another HcMessageView, so block quotes nest
 * recursively.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import top.defaults.drawabletoolbox.DrawableBuilder

class HcMessageView(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), ThemeController.Listener {

    /**
     * Handlers take the message view explicitly and read its textListener when the event fires, so
     * they follow a listener assigned after the parts were built. Parts that were handed
     * textListener at creation (text, emoji, story, video, quote) keep the one they got.
     */
    companion object {
        private fun onVideoPartClick(messageView: HcMessageView, partView: HcVideoPartView, view: View) {
            messageView.textListener?.onVideoClick(partView.videoPreviewModel)
        }

        private fun onImagePartClick(messageView: HcMessageView, partView: HcImagePartView, uri: SUri?, view: View) {
            messageView.textListener?.onImageClick(partView.realUrl, uri)
        }

        private fun onFileClick(messageView: HcMessageView, part: MessagePart.File, view: View) {
            messageView.textListener?.onFileClick(part)
        }

        /**
         * A long click on the whole message reports a null part and always consumes the event.
         */
        private fun onViewLongClick(messageView: HcMessageView, view: View): Boolean {
            messageView.textListener?.onPartLongClick(null)
            return true
        }

        private fun onArticleLongClick(
            messageView: HcMessageView,
            view: HcArticlePartView,
            quote: MessagePart.Article,
            itemView: View
        ): Boolean {
            // Prefers the article already loaded into the view, wrapped as a new Article part, and
            // falls back to the part the view was built from.
            messageView.textListener?.onPartLongClick(view.article?.let { MessagePart.Article(it) } ?: quote)
            return true
        }

        private fun onFileLongClick(messageView: HcMessageView, file: MessagePart.File, view: View): Boolean {
            messageView.textListener?.onPartLongClick(file)
            return true
        }

        private fun onImageLongClick(messageView: HcMessageView, image: MessagePart.Image, view: View): Boolean {
            messageView.textListener?.onPartLongClick(image)
            return true
        }
        
        private fun onTextLongClick(
            view: HcTextPartView,
            messageView: HcMessageView,
            text: MessagePart.Text,
            v: View
        ): Boolean {
            // A long press that landed on a link is not reported and returns false, leaving the
            // event unconsumed. Otherwise the text part is reported and the event consumed.
            if (!view.wasLongPressRegisteredOnLink) {
                messageView.textListener?.onPartLongClick(text)
            }
            return !view.wasLongPressRegisteredOnLink
        }

        private fun onStoryLongClick(
            view: HcStoryPartView,
            story: MessagePart.Story,
            v: View
        ): Boolean {
            // Uses the story view's own textListener, copied from this message view when the part
            // was built.
            view.textListener?.onPartLongClick(story)
            return true
        }

        private fun onEmojiLongClick(
            view: HcTextPartView,
            messageView: HcMessageView,
            emoji: MessagePart.Emoji,
            v: View
        ): Boolean {
            // Same link check as onTextLongClick, for emoji parts shown in a HcTextPartView.
            if (!view.wasLongPressRegisteredOnLink) {
                messageView.textListener?.onPartLongClick(emoji)
            }
            return !view.wasLongPressRegisteredOnLink
        }

        private fun onLocationLongClick(messageView: HcMessageView, location: MessagePart.Location, view: View): Boolean {
            messageView.textListener?.onPartLongClick(location)
            return true
        }

        private fun onCodeLongClick(messageView: HcMessageView, code: MessagePart.Code, view: View): Boolean {
            messageView.textListener?.onPartLongClick(code)
            return true
        }

        private fun onVideoLongClick(messageView: HcMessageView, video: MessagePart.Video, view: View): Boolean {
            messageView.textListener?.onPartLongClick(video)
            return true
        }
    }

    /**
     * Created at the end of init, after readAttributes, and handed to file, image and article
     * parts.
     */
    private var innerListener: InnerListener
    /**
     * Pixel sizes. They stay 0 if the context is null; otherwise they come from dimension
     * resources, overridden by styleable attributes when present.
     */
    private var textSize: Float = 0f
    private var emojiTextSize: Float = 0f
    private var defaultTextSize: Int = 0
    private var defaultEmojiTextSize: Int = 0
    /**
     * Copy of the list from the last setMessages call; allPartsAreText and isSingleEmoji read it.
     */
    private var parts = mutableListOf<MessagePart>()
    var textListener: Listener? = null
    private var themeController: ThemeController? = null
    /**
     * Copied into parts only at creation, so changing it does not restyle parts already built.
     */
    var author = false
    var isPrivate = false

    init {
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        this.layoutParams = layoutParams
        // With SHOW_DIVIDER_MIDDLE the divider appears only between parts, not before the first or
        // after the last.
        dividerDrawable = createDivider()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(R.dimen.g),
            resources.getDimensionPixelSize(R.dimen.g),
            resources.getDimensionPixelSize(R.dimen.g),
            resources.getDimensionPixelSize(R.dimen.g)
        )
        // Sets the text sizes and installs the whole-view long-click handler; this must happen
        // before any part is added.
        readAttributes(context, attrs)
        innerListener = createInnerListener()
    }

    private fun createInnerListener() = object : InnerListener {

        // Asks the host to load the article at index and pushes the result into the requesting
        // part view when the callback fires.
        override fun requestArticle(index: Int, partView: HcArticlePartView) {
            textListener?.loadArticle(index) {
              partView.setArticle(it)
            }
        }

        override fun onPartRemoveRequest(view: View, isEmpty: Boolean) {
            // The last remaining child is never removed; the host is told whether the part is
            // empty instead. Example: with three parts, the requesting part is removed; with one
            // part, only onPartsEmptyChanged(isEmpty) is called.
            if (childCount > 1) {
                removeView(view)
            } else {
                textListener?.onPartsEmptyChanged(isEmpty)
            }
        }

        override fun onArticleClick(article: MessageModel.Article?) {
            article?.let {
                textListener?.onArticleClick(it)
            }
        }
    }

    /**
     * Rebuilds from scratch: old parts and views are cleared first, so null or an empty list
     * leaves the view empty. The whole list is stored before any view is built, so allPartsAreText
     * sees every part. Part types with no branch are skipped, and cid is passed only to file,
     * image and quote parts.
     */
    fun setMessages(parts: List<MessagePart>?, cid: String) {
        this.parts.clear()
        removeAllViews()
        if (parts.isNullOrEmpty()) {
            return
        }
        this.parts.addAll(parts)

        parts.forEach { part ->
            when (part) {
                is MessagePart.Article -> addArticlePart(part)
                is MessagePart.File -> addFilePart(part, cid)
                is MessagePart.Image -> addImagePart(part, cid)
                is MessagePart.Video -> addVideoPart(part)
                is MessagePart.Location -> addLocationPart(part)
                is MessagePart.Text -> addTextPart(part)
                is MessagePart.Emoji -> addEmojiPart(part)
                is MessagePart.BlockQuote -> addQuotePart(part, cid)
                is MessagePart.Code -> addCodePart(part)
                is MessagePart.Story -> addStoryPart(part)
                else -> {}
            }
        }
    }

    private fun addStoryPart(story: MessagePart.Story) {
        val view = HcStoryPartView(context)
        view.textListener = textListener
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        // minWidth comes from dimenToPixelSize(250), as for file, location and article parts.
        view.minWidth = context.dimenToPixelSize(250)
        view.setOnLongClickListener { v -> onStoryLongClick(view, story, v) }
        view.setAuthor(author)
        view.setPrivate(isPrivate)
        view.setStory(story.type)
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
        onPartAdded(view)
    }

    private fun addTextPart(text: MessagePart.Text) {
        val view = HcTextPartView(context, textListener)
        view.setOnLongClickListener { onTextLongClick(view, this, text, it) }
        view.setAuthor(author)
        view.setPrivate(isPrivate)
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
        // In a message that mixes text with other parts, text gets a fixed width from R.dimen.h;
        // an all-text message keeps the layout params assigned by addView. Example: in [Text,
        // Image] the text gets the fixed width, in [Text, Text] it does not.
        if (!allPartsAreText()) {
            val dimension = context.resources.getDimensionPixelSize(R.dimen.h)
            view.layoutParams = LayoutParams(
                dimension,
                LayoutParams.WRAP_CONTENT
            )
        }
        onPartAdded(view)
        // textSize holds pixels, hence COMPLEX_UNIT_PX.
        view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        view.textView.text = text.richValue
    }

    private fun allPartsAreText(): Boolean = parts.all {
        it is MessagePart.Text
    }

    /**
     * True only for exactly one part that is an Emoji: [Emoji] gives true, while [Emoji, Text] or
     * an empty list gives false.
     */
    fun isSingleEmoji(): Boolean = parts.size == 1 && parts.lastOrNull() is MessagePart.Emoji

    private fun onPartAdded(view: View) {

    }

    private fun addQuotePart(
        quote: MessagePart.BlockQuote,
        cid: String
    ) {
        // Inside apply, author, isPrivate and onThemeChanged refer to the quote view, while
        // themeController is this message view's.
        val view = HcQuotePartView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // These are set before onThemeChanged and setMessages because the quote view copies
            // them into its inner HcMessageView there.
            author = this@HcMessageView.author
            isPrivate = this@HcMessageView.isPrivate
            this.textListener = this@HcMessageView.textListener
            themeController?.let { onThemeChanged(it) }
            setMessages(quote.values, cid)
        }
        addView(view)
        onPartAdded(view)
    }

    private fun addCodePart(code: MessagePart.Code) {
        val view = HcCodePartView(context)
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        view.setOnLongClickListener { v -> onCodeLongClick(this, code, v) }
        view.setAuthor(author)
        view.setPrivate(isPrivate)
        themeController?.let { view.onThemeChanged(it) }
        view.setCode(code.value)
        addView(view)
        onPartAdded(view)
    }

    private fun addEmojiPart(emoji: MessagePart.Emoji) {
        // Emoji parts get only a long-click handler. No author, private flag or theme is applied,
        // and the text is drawn black at emojiTextSize.
        val view = HcTextPartView(context, textListener).apply {
            setOnLongClickListener { v -> onEmojiLongClick(this, this@HcMessageView, emoji, v) }
        }
        addView(view)
        onPartAdded(view)
        view.textView.setTextColor(Color.BLACK)
        view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiTextSize)
        view.textView.text = emoji.value
    }

    private fun addFilePart(file: MessagePart.File, cid: String) {
        val view = HcFilePartView(context)
        view.innerListener = innerListener
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        view.minWidth = context.dimenToPixelSize(250)
        view.setOnLongClickListener { v -> onFileLongClick(this, file, v) }
        view.setOnClickListener { v -> onFileClick(this, file, v) }
        view.setAuthor(author)
        view.setPrivate(isPrivate)
        view.bindFile(file.file, cid)
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
        onPartAdded(view)
    }

    private fun addImagePart(image: MessagePart.Image, cid: String) {
        val url = image.url
        val uri = image.uri
        // An image with neither url nor uri adds no view; either one alone is enough.
        if (url == null && uri == null) {
            return
        }
        val view = HcImagePartView(context, innerListener).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // The click passes the view's realUrl together with the part's uri.
            setOnClickListener { v -> onImagePartClick(this@HcMessageView, this, uri, v) }
            setOnLongClickListener { v -> onImageLongClick(this@HcMessageView, image, v) }
            themeController?.let { onThemeChanged(it) }
            loadImage(uri, url, cid)
        }
        addView(view)
        onPartAdded(view)
    }

    private fun addLocationPart(location: MessagePart.Location) {
        val view = HcLocationPartView(context)
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        view.minWidth = context.dimenToPixelSize(250)
        view.setOnLongClickListener { v -> onLocationLongClick(this@HcMessageView, location, v) }
        view.setAuthor(author)
        view.setPrivate(isPrivate)
        themeController?.let { view.onThemeChanged(it) }
        view.setLocation(location.location)
        addView(view)
        onPartAdded(view)
    }

    private fun addVideoPart(video: MessagePart.Video) {
        // The video view gets textListener and the current textSize at construction.
        val view = HcVideoPartView(
            context,
            video.url,
            textSize,
            textListener)
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        view.setOnClickListener { v -> onVideoPartClick(this, view, v) }
        view.setOnLongClickListener { v -> onVideoLongClick(this, video, v) }
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
        onPartAdded(view)
    }

    private fun addArticlePart(article: MessagePart.Article) {
        val view = HcArticlePartView(context)
        view.innerListener = innerListener
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        view.minWidth = context.dimenToPixelSize(250)
        // The long click reports the loaded article if the view has one; see onArticleLongClick.
        view.setOnLongClickListener { v -> onArticleLongClick(this@HcMessageView, view, article, v) }
        view.setAuthor(author)
        view.setPrivate(isPrivate)
        view.article = article.article
        themeController?.let { view.onThemeChanged(it) }
        addView(view)
        onPartAdded(view)
    }

    /**
     * Only stores the controller. Parts already built are not restyled; each add method applies it
     * to the new part, so call this before setMessages.
     */
    override fun onThemeChanged(themeController: ThemeController) {
        this.themeController = themeController
    }

    private fun createDivider(): Drawable =
        DrawableBuilder()
            .H(context.dimenToPixelSize(12))
            .B()
            .I(Color.TRANSPARENT)
            .f()

    /**
     * Returns early without a context, leaving the sizes at 0 and installing no long-click
     * handler.
     */
    private fun readAttributes(
        context: Context?,
        attributeSet: AttributeSet?
    ) {
        if (context == null) {
            return
        }
        defaultTextSize = resources.getDimensionPixelSize(R.dimen.j)
        defaultEmojiTextSize = resources.getDimensionPixelSize(R.dimen.e)
        textSize = defaultTextSize.toFloat()
        emojiTextSize = defaultEmojiTextSize.toFloat()
        attributeSet?.let {
            val a: TypedArray = context.theme.obtainStyledAttributes(
                it,
                R.styleable.F0,
                0, 0
            )
            // The TypedArray is recycled in finally, so it is released even if reading throws.
            try {
                readTypedArray(a)
            } finally {
                a.recycle()
            }
        }

        setOnLongClickListener { v ->
            onViewLongClick(this, v)
        }
    }

    private fun readTypedArray(a: TypedArray) = a.run {
        // Each size falls back to the dimension-resource default when the attribute is absent.
        textSize = getDimensionPixelSize(R.styleable.F0_G0, defaultTextSize).toFloat()
        emojiTextSize = getDimensionPixelSize(R.styleable.F0_I0, defaultEmojiTextSize).toFloat()
        getResourceId(R.styleable.F0_H0, 0)
        Unit
    }

    class Theme(
        val backgroundColor: Int,
        val borderColor: Int,
        val textColor: Int,
        val dividerColor: Int,
        val secondaryTextColor: Int,
        private val accentColor: Int
    )

    /**
     * Callbacks to the host for clicks, long clicks and loading. Part views receive it directly or
     * reach it through the companion handlers.
     */
    interface Listener {
        fun onArticleClick(article: MessageModel.Article)
        fun onVideoClick(videoPreviewModel: VideoPreviewModel?)
        fun onImageClick(realUrl: String?, previewUri: SUri?)
        fun loadArticle(index: Int, callback: (KbOutModel) -> Unit)
        fun onPartsEmptyChanged(empty: Boolean)
        fun onPartLongClick(quote: MessagePart?)
        fun onFileClick(part: MessagePart.File)
        fun loadFile(name: String, callback: (file: Any?) -> Unit)
        fun onLinkClick(link: Link)
        fun onLinkLongClick(link: Link)
    }

    /**
     * Channel from child part views back to this message view. createInnerListener forwards calls
     * to textListener or removes the child.
     */
    interface InnerListener {
        fun onArticleClick(article: MessageModel.Article?)
        fun requestArticle(index: Int, partView: HcArticlePartView)
        fun onPartRemoveRequest(view: View, isEmpty: Boolean)
    }
}
