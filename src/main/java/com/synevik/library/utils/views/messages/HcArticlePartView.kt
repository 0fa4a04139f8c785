/*
 * Shows a knowledge base article link inside a message as an icon and a title in a themed
 * container. Assigning article shows its title at once when it has one. When the title is null, it
 * puts the icon into loading state, shows a placeholder and asks innerListener to fetch the
 * article, passing this view along. setArticle then fills in the loaded data and ends loading. The
 * author and private flags are only stored by their setters and are read by onThemeChanged, so
 * they must be set before the theme is applied.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcKbItemBinding
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

class HcArticlePartView(
    context: Context,
    set: AttributeSet? = null
) : ConstraintLayout(context, set), ThemeController.Listener, ProgressListener {

    private val binding = LayoutHcKbItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Must be set before an article with a null title is assigned; otherwise the safe call skips
     * the fetch request without any error.
     */
    var innerListener: HcMessageView.InnerListener? = null
    private var author: Boolean = false
    private var privateMode: Boolean = false

    // Backing value, also assigned directly when filled from a knowledge base article
    private var currentArticle: MessageModel.Article? = null

    var article: MessageModel.Article?
        get() = currentArticle
        set(value) {
            // Assigning null throws a NullPointerException here, before any state changes.
            value!!
            currentArticle = value
            if (value.title == null) {
                setLoading(true)
                binding.hcTitle.text = context.getString(R.string.hc_article_loading)
                innerListener?.requestArticle(value.id, this)
            } else {
                binding.hcTitle.text = value.title
                setLoading(false)
            }
        }

    init {
        initViews()
    }

    private fun initViews() {
        binding.hcIcon.setImageResource(R.drawable.hc_ic_article)
        binding.hcIcon.setCancellable(false)
        // Reads article at click time, so data later written by setArticle is what gets passed;
        // calling setOnClickListener below replaces this handler.
        binding.hcContainer.setOnClickListener { innerListener?.onArticleClick(article) }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, privateMode)
        binding.hcIcon.setAuthor(author)
        binding.hcIcon.setPrivate(privateMode)
        binding.hcIcon.onThemeChanged(themeController)
        binding.hcTitle.setTextColor(textColor)
        binding.hcContainer.background = themeController.getBackgroundDrawable(author, privateMode)
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(privateMode: Boolean) {
        this.privateMode = privateMode
    }

    override fun setLoading(visible: Boolean) {
        binding.hcIcon.setLoading(visible)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.hcContainer.setOnClickListener(listener)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        binding.hcContainer.setOnLongClickListener(listener)
    }

    /**
     * The remove icon stays hidden until a listener is given, and the callback receives this whole
     * part view rather than the icon.
     */
    fun setOnRemoveListener(action: (View) -> Unit) {
        val ivRemove = binding.hcRemove
        ivRemove.visibility = VISIBLE
        ivRemove.setOnClickListener { action(this) }
    }

    fun setArticle(article: KbOutModel) {
        // The article keeps its other fields and takes the loaded id, title and url.
        val myArticle = (this.currentArticle ?: MessageModel.Article())
            .copy(id = article.id, title = article.title, url = article.url)
        // Written to the backing field rather than through article, so no second fetch request is
        // triggered.
        this.currentArticle = myArticle
        binding.hcTitle.text = article.title
        setLoading(false)
    }
}
