/*
 * Shows the text of a message in a TextView with a demi-bold font and tappable links, colored from
 * the message theme. Link taps and long presses go to the message listener. Whether a long press
 * landed on a link is kept in a public flag. The author and private flags take effect only at the
 * next onThemeChanged.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.utils.extensions.setupTextLinks
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcTextPartView(
    context: Context,
    private val listener: HcMessageView.Listener?
) : FrameLayout(context), ThemeController.Listener {

    private var author: Boolean = false
    private var private: Boolean = false

    val textView: TextView

    /**
     * Set from the onOptionsChanged callback of setupTextLinks and keeps the last value reported
     * there.
     */
    var wasLongPressRegisteredOnLink = false

    init {
        View.inflate(context, R.layout.layout_hc_part_text, this)
        textView = findViewById<TextView>(R.id.message_text)!!
        initViews()
    }

    private fun initViews() {
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.hc_uis_demi_bold)
        textView.setupTextLinks(
            onClick = { (listener)?.onLinkClick(it) },
            onLongClick = { (listener)?.onLinkLongClick(it) },
            onOptionsChanged = { wasLongPressRegisteredOnLink = it }
        )
    }

    override fun onThemeChanged(themeController: ThemeController) {
        // The author flag is passed as outgoing and the private flag as selected.
        val theme = themeController.getMessageTheme(
            outgoing = author,
            selected = private
        )

        with(textView) {
            setTextColor(theme.backgroundColor)
            setLinkTextColor(theme.borderColor)
            // The press highlight is the link color at half opacity.
            highlightColor = withAlpha(theme.borderColor, 0.5F)
        }
    }

    /**
     * Clicks and long clicks go to the inner TextView rather than to this frame.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        textView.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        textView.setOnLongClickListener(l)
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(private: Boolean) {
        this.private = private
    }
}
