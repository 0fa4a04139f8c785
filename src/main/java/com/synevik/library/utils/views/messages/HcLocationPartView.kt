/*
 * Shows a location part as an icon and a title in a themed container, with an optional remove
 * button. setLocation only stores the location, and the author and private setters only store
 * their flags. The colours and background chosen from those flags appear on the next
 * onThemeChanged call.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcLocationBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

class HcLocationPartView(
    context: Context,
    set: AttributeSet? = null
) : ConstraintLayout(context, set), ThemeController.Listener, ProgressListener {

    private val binding = LayoutHcLocationBinding.inflate(LayoutInflater.from(context), this, true)

    private var author: Boolean = false
    private var privateMode: Boolean = false
    private var location: MessageModel.Location? = null

    init {
        initViews()
    }

    private fun initViews() {
        binding.hcIcon.setImageResource(R.drawable.hc_ic_location)
        // An empty listener makes the container clickable with no action until setOnClickListener
        // replaces it.
        binding.hcContainer.setOnClickListener {}
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, privateMode)
        binding.hcIcon.setAuthor(author)
        // Only the author flag is passed on to the icon before it re-themes.
        binding.hcIcon.onThemeChanged(themeController)
        binding.hcTitle.setTextColor(textColor)
        binding.hcContainer.background = themeController.getBackgroundDrawable(author, privateMode)
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    override fun setLoading(visible: Boolean) {
        binding.hcIcon.setLoading(visible)
    }

    fun setLocation(location: MessageModel.Location) {
        this.location = location
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        binding.hcContainer.setOnClickListener(listener)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        binding.hcContainer.setOnLongClickListener(listener)
    }

    fun setOnRemoveListener(action: (View) -> Unit) {
        val ivRemove = binding.hcRemove
        ivRemove.visibility = VISIBLE
        // The callback receives this part view rather than the icon that was tapped.
        ivRemove.setOnClickListener { action(this) }
    }

    fun setPrivate(privateMode: Boolean) {
        this.privateMode = privateMode
    }

}
