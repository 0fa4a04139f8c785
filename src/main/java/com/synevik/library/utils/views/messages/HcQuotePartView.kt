/*
 * Shows a quote marker image beside a nested HcMessageView that renders the quoted parts.
 * onThemeChanged copies author and isPrivate into the inner view and picks the marker drawable
 * from them, so set both first. setMessages copies textListener in before building, and the inner
 * view themes only parts built after it received the controller.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

class HcQuotePartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener {

    var textListener: HcMessageView.Listener? = null
    private val imageView: ImageView
    private val messageView: HcMessageView
    var author = false
    var isPrivate = false

    init {
        View.inflate(context, R.layout.h0, this)
        imageView = findViewById<ImageView>(R.id.X1)!!
        messageView = findViewById<HcMessageView>(R.id.p2)!!
        initViews()
    }

    private fun initViews() {

    }

    override fun onThemeChanged(themeController: ThemeController) {
        messageView.apply {
            author = this@HcQuotePartView.author
            isPrivate = this@HcQuotePartView.isPrivate
            onThemeChanged(themeController)
        }
        imageView.setImageDrawable(
            themeController.getBlockQuoteDrawable(author, isPrivate)
        )
    }

    /**
     * Call after onThemeChanged so that the inner parts get the theme.
     */
    fun setMessages(values: List<MessagePart>?, cid: String) {
        messageView.apply {
            textListener = this@HcQuotePartView.textListener
            setMessages(values, cid)
        }
    }
}
