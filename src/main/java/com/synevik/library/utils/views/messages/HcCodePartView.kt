/*
 * Shows a block of code text in a monospace font, with a message-style background and text colour
 * chosen from the author and private flags. Those flags are only stored by their setters and take
 * effect on the next onThemeChanged call.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.synevik.library.databinding.LayoutHcPartCodeBinding
import com.synevik.library.utils.theme_controller.ThemeController

class HcCodePartView(context: Context) : FrameLayout(context), ThemeController.Listener {

    private val binding = LayoutHcPartCodeBinding.inflate(LayoutInflater.from(context), this)

    private var author: Boolean = false
    private var privateMode: Boolean = false

    init {
        applyMonospaceFont()
    }

    private fun applyMonospaceFont() {
        // Set once at construction; setCode only changes the text, so the font carries over to
        // every new value.
        binding.hcCode.typeface = Typeface.MONOSPACE
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val tvCode = binding.hcCode
        tvCode.background = themeController.getMessageBackgroundDrawable(author, privateMode)
        tvCode.setTextColor(
            themeController.getMessageTheme(author, privateMode).textColor
        )
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setCode(code: String) {
        binding.hcCode.text = code
    }

    fun setPrivate(privateMode: Boolean) {
        this.privateMode = privateMode
    }
}
