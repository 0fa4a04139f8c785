/*
 * Shows a knowledge-base article in a scrolling container. setArticle fills the title,
 * description, author block, translation notice and rating, then passes the content to the
 * embedded web view. When the web view reports its content is ready, the container fades in, the
 * placeholder hides, and clicks, scroll requests and ratings are forwarded to the one host
 * Listener. Scroll progress is tracked only while addScrollListener is registered. setArticle
 * reads the colours cached by onThemeChanged, so a later theme change does not recolour an author
 * line already built.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.children

import com.synevik.library.R
import com.synevik.library.databinding.LayoutHckbArticleBinding
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.formatSpanned
import com.synevik.library.utils.extensions.getInitials
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.loadAvatar
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.rating_view.HCRatingBlock

internal class HcArticleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener,
    ViewTreeObserver.OnScrollChangedListener {

    /**
     * The host also gets the image, link, content-ready and scroll-request events that are relayed
     * from the web view.
     */
    interface Listener : ArticleWebView.Listener {
        fun onRatingSelected(rate: Int)
        fun onTranslationSelected(locale: String)
        fun onScrollProgress(progress: Float, readPercentage: Float)
    }

    /**
     * Avatar background used when the author has no colour; onThemeChanged replaces it only when
     * the theme supplies a placeholder colour.
     */
    private var _avatarFallbackColor: Int = 0xFF4184F3.toInt()
    /**
     * Colour for the title and author name; it is only replaced in onThemeChanged, so an article
     * set before any theme call shows the author name in this default.
     */
    private var _textColor: Int = Color.RED

    /**
     * Declared before the init block, so the layout is inflated and attached when initViews runs.
     */
    private val binding =
        LayoutHckbArticleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * setIsLoading checks this for null to decide whether to hide the content or prepare it for a
     * fade-in.
     */
    private var article: KbArticle? = null

    private var listener: Listener? = null

    private var ratingBlock: HCRatingBlock? = null

    init {
        initViews()
    }

    private fun initViews() {
        with(binding) {
            // This view reacts to each web view callback first (reveal, scroll) and then forwards
            // it to the host listener.
            webView.setListener(object : ArticleWebView.Listener {
                override fun onImageClicked2(url: String) {
                    listener?.onImageClicked2(url)
                }

                override fun onContentReady() {
                    with(binding) {
                        // The fade starts from whatever alpha the container has;
                        // setIsLoading(false) right after hides the placeholder.
                        scrollContentContainer.animate().alpha(1f).start()
                        scrollContentContainer.visibility = View.VISIBLE
                    }
                    setIsLoading(false)
                    listener?.onContentReady()
                }

                override fun onLinkClicked(url: String) {
                    listener?.onLinkClicked(url)
                }

                override fun onScrollRequested(offset: Int) {
                    // The offset is relative to the web view, so it is shifted by the web view's
                    // top: top 300 and offset 120 scroll to 420.
                    binding.scrollContentContainer.scrollTo(0, webView.top + offset)
                    listener?.onScrollRequested(offset)
                }
            })
        }

        // The selected rate goes straight to the host listener.
        ratingBlock = HCRatingBlock(context) { rate ->
            listener?.onRatingSelected(rate)
        }

        binding.ratingContainer.addView(ratingBlock)
    }

    /**
     * While true, scroll progress is neither reported nor drawn.
     */
    private val isPlaceholderShowing: Boolean
        get() = binding.placeholder.isShowing

    override fun onThemeChanged(themeController: ThemeController) {
        val theme = themeController.theme

        // Keeps the previous fallback when the theme has no avatar theme or colour.
        _avatarFallbackColor = theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor
            ?: _avatarFallbackColor
        _textColor = getSecondaryTextColor(theme.messageArea.backgroundColor)
        // Alpha 130 out of 255 gives about 51% opacity for the secondary texts.
        val textColorAlpha50 = ColorUtils.setAlphaComponent(_textColor, 130)

        with(binding) {
            title.setTextColor(_textColor)
            authorText.setTextColor(textColorAlpha50)

            description.setTextColor(textColorAlpha50)
            updatedText.setTextColor(textColorAlpha50)

            missingTranslations.onThemeChanged(themeController)

            topDivider.setBackgroundColor(theme.messageArea.outlineColor)
            bottomDivider.setBackgroundColor(theme.messageArea.outlineColor)

            webView.setTheme(theme)

            progressHorizontal.setBackgroundColor(theme.toolbarArea.backgroundColor)
            placeholder.onThemeChanged(themeController)
        }

        ratingBlock?.onThemeChanged(themeController)
    }

    fun clearArticle() {
        article = null
    }

    fun setPlaceholderMode(mode: Int) {
        binding.placeholder.setMode(mode)
    }

    fun setArticle(
        author: HcUserModel?,
        article: KbArticle,
        websiteUrl: String?
    ) {
        this.article = article
        context ?: return

        binding.title.text = article.title
        binding.description.text = article.description

        // The notice is shown only when a language is given and the article lacks a translation
        binding.missingTranslations.visibility =
            if (!article.hasMyLocale && websiteUrl != null) View.VISIBLE else View.GONE

        // The current language is built from websiteUrl; picking another language reports its code
        // to the listener.
        if (binding.missingTranslations.visibility == View.VISIBLE && websiteUrl != null) {
            binding.missingTranslations.setCurrentLanguage(KbConfigData.Language(websiteUrl))
            binding.missingTranslations.setLanguages(article.languages) {
                listener?.onTranslationSelected(it.code)
            }
        }

        // Without an author, the whole block, including the updated date, is hidden.
        if (author == null) {
            binding.authorInfoContainer.visibility = View.GONE
        } else {
            binding.authorInfoContainer.visibility = View.VISIBLE

            // Only the author name is coloured at full _textColor, while the rest of the line
            // keeps the half-opaque colour.
            binding.authorText.text = context.formatSpanned(
                R.string.hc_kb_article_author,
                buildColoredText(author.getDisplayName(), _textColor)
            )
            binding.updatedText.text =
                context.getString(R.string.hc_kb_article_updated, article.updatedAt)

            // A zero avatarColor counts as unset.
            val avatarFallbackColor = if (author.avatarColor != 0) {
                author.avatarColor
            } else {
                _avatarFallbackColor
            }

            binding.authorAvatar.loadAvatar(
                avatarUrl = resolveImageUrl(0, author.avatarUrl),
                placeholderName = author.name.getInitials(),
                fallbackColor = avatarFallbackColor
            )
        }

        ratingBlock?.setCheckedId(article.rating)

        // The content is revealed later, in the web view's onContentReady callback.
        binding.webView.loadContent(article.content)
    }

    /**
     * After this, no web view events or scroll progress arrive, and the missing rating block makes
     * later theme and rating updates skip it.
     */
    fun detach() {
        binding.webView.setListener(null)
        binding.webView.stopLoading()
        removeScrollListener()
        ratingBlock = null
    }

    /**
     * The span covers the whole string; EXCLUSIVE_INCLUSIVE means text appended at the end would
     * also take the colour.
     */
    private fun buildColoredText(str: String, color: Int): SpannableString =
        SpannableString(str).apply {
            setSpan(
                ForegroundColorSpan(color), 0,
                length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

    private fun updateScrollProgress(progress: Float, readPercentage: Float) {
        if (isPlaceholderShowing) return
        listener?.onScrollProgress(progress, readPercentage)
        setProgressWidth(progress)
    }

    /**
     * The layout params must be FrameLayout.LayoutParams or the cast throws; with a parent 1080 px
     * wide and progress 0.25 the bar is 270 px.
     */
    private fun setProgressWidth(progress: Float) {
        val progressView = binding.progressHorizontal
        val layoutParams = progressView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = ((progressView.parent as View).width * progress).toInt()
        progressView.layoutParams = layoutParams
    }

    /**
     * The scrollable distance is the child's bottom minus the viewport height: bottom 3000 and
     * height 1000 give 2000, and scrollY 500 gives 0.25. Content that fits gives 0.
     */
    override fun onScrollChanged() {
        val scrollViewChild = binding.scrollContentContainer.getChildAt(0)
        val total =
            scrollViewChild.bottom - binding.scrollContentContainer.height
        val progress: Float =
            if (total > 0) binding.scrollContentContainer.scrollY / total.toFloat() else 0f
        val progressCoercedIn = progress.coerceIn(0f, 1f)

        // With no inner child, nothing is reported at all.
        val bottomView = (scrollViewChild as ViewGroup).children.firstOrNull() ?: return
        val scrollBounds = Rect()
        // Only the rect object is reused; getLocalVisibleRect overwrites it with the visible area
        // in bottomView's own coordinates.
        binding.scrollContentContainer.getHitRect(scrollBounds)
        // Share of the view that is currently visible inside the scroll container
        val readPercentage =
            if (bottomView.getLocalVisibleRect(scrollBounds)) {
                // A view 2000 px tall whose visible part ends at 800 gives 0.4.
                scrollBounds.bottom / bottomView.height.toFloat()
            } else {
                0f
            }

        updateScrollProgress(progressCoercedIn, readPercentage)
    }

    /**
     * Required for any progress updates; detach undoes it through removeScrollListener.
     */
    fun addScrollListener() {
        binding.scrollContentContainer.viewTreeObserver.addOnScrollChangedListener(this)
    }

    fun removeScrollListener() {
        binding.scrollContentContainer.viewTreeObserver.removeOnScrollChangedListener(this)
    }

    /**
     * While loading, the content is hidden only when no article is set, so an article already
     * shown stays visible.
     */
    fun setIsLoading(isLoading: Boolean) {
        if (isLoading) {
            binding.placeholder.setLoading(true)
            if (article == null) {
                binding.scrollContentContainer.visibility = View.INVISIBLE
            }
        } else {
            with(binding.scrollContentContainer) {
                // With no article, the container becomes visible but transparent, ready for the
                // fade in onContentReady.
                if (article == null) {
                    visibility = View.VISIBLE
                    alpha = 0f
                }
            }
            binding.placeholder.hide()
        }
    }

    /**
     * One listener only; each call replaces the previous one.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

}
