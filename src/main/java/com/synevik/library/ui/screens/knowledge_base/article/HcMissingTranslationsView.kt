/*
 * Child 0 is always the label, and every child after it is one language row. setLanguages rebuilds
 * only those rows, and onThemeChanged recolours the label and the rows. The colours are also
 * remembered, so rows built later get the current link colour; the two calls can therefore come in
 * either order.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Tells that an article is not written in the chosen language and lists the languages it is
 * written in; a tap on one reports it.
 */
internal class HcMissingTranslationsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val label = TextView(context).apply { textSize = 14f }
    /**
     * The defaults are black text and blue links until onThemeChanged supplies the theme's
     * colours.
     */
    private var textColor = 0xFF000000.toInt()
    private var linkColor = 0xFF3E7BFA.toInt()

    init {
        orientation = VERTICAL
        addView(label)
    }

    fun setCurrentLanguage(language: KbConfigData.Language) {
        label.text = context.getString(R.string.hc_kb_missing_translation, language.name)
    }

    fun setLanguages(languages: List<KbConfigData.Language>, onSelected: (KbConfigData.Language) -> Unit) {
        // Keeps the label at index 0. With only the label present, the count is 0 and nothing is
        // removed.
        removeViews(1, childCount - 1)
        languages.forEach { language ->
            addView(TextView(context).apply {
                text = language.name
                textSize = 15f
                setTextColor(linkColor)
                // Padding is in raw pixels, not dp.
                setPadding(0, 8, 0, 8)
                setOnClickListener { onSelected(language) }
            })
        }
    }

    fun onThemeChanged(themeController: ThemeController) {
        val theme = themeController.theme
        textColor = getSecondaryTextColor(theme.messageArea.backgroundColor)
        linkColor = theme.mainColor
        label.setTextColor(textColor)
        // The cast holds because setLanguages adds only TextViews after the label.
        for (i in 1 until childCount) (getChildAt(i) as TextView).setTextColor(linkColor)
    }
}
