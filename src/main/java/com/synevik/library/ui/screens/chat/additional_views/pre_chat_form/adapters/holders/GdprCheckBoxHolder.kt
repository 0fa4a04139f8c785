/*
 * Binds the consent row of the pre-chat form: a checkbox icon plus a message with a clickable link
 * inside it. The checked state lives only in this holder's checked field, and bind reapplies it.
 * Clicks on the icon, or on the text outside the link, toggle the state through handleCheckClick,
 * which reports the new value with onItemChanged. Clicking the link span calls onTextChanged with
 * the item's label instead. applyTint and resetTint recolor the icon and the text from outside
 * bind.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatCheckboxBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.theme_controller.HcColorDelegate

internal class GdprCheckBoxHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    /**
     * This flag belongs to the holder, not to the item, so a recycled holder carries its last
     * value into the next bind.
     */
    private var checked: Boolean = false
    private val binding = LayoutHcPreChatCheckboxBinding.bind(itemView)

    fun bind(item: PreChatItem, listener: PreChatFormAdapter.Listener) = with(binding) {
        val gdprTheme = theme.preChatTheme

        val iconColor = gdprTheme.inputFieldTextColor
        checkboxIcon.apply {
            setColorFilter(PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN))
            setOnClickListener { onIconClick(listener, item) }
        }

        val linkString = root.context.getString(R.string.hc_pre_chat_gdpr_link)
        val spannableString = SpannableStringBuilder(
            root.context.getString(
                R.string.hc_pre_chat_gdpr_message,
                linkString
            )
        )
        // This is where the link text starts inside the formatted message. Both spans below cover
        // linkString.length characters from here; for example, index 20 and length 6 cover 20 up
        // to 26.
        val linkStringIndex = spannableString.indexOf(linkString)
        val themeListener = object : ClickableSpan() {
            override fun onClick(widget: View) {
                item.label?.let { listener.onTextChanged(it) }
            }
        }
        // A custom main color takes precedence; otherwise the GDPR link color is used, falling
        // back to the input text color when that is null.
        val linkColor = if (theme.usesCustomMainColor()) {
            theme.mainColor
        } else {
            gdprTheme.gdprLinkTextColor ?: gdprTheme.inputFieldTextColor
        }

        spannableString.setSpan(
            themeListener,
            linkStringIndex,
            linkStringIndex + linkString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(linkColor),
            linkStringIndex,
            linkStringIndex + linkString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        checkboxText.apply {
            text = spannableString
            setTextColor(iconColor)
            setHintTextColor(gdprTheme.inputFieldTextHintColor)
            // LinkMovementMethod makes the ClickableSpan respond to taps; without it the link
            // would show only as colored text.
            movementMethod = LinkMovementMethod.getInstance()
            setOnClickListener { onTextClick(binding, listener, item, iconColor) }
        }
        setChecked(checked)
    }

    private fun onIconClick(
        listener: PreChatFormAdapter.Listener,
        item: PreChatItem
    ) {
        handleCheckClick(listener, item)
    }

    private fun onTextClick(
        binding: LayoutHcPreChatCheckboxBinding,
        listener: PreChatFormAdapter.Listener,
        item: PreChatItem,
        inputFieldTextColor: Int
    ) {
        // A selection is present when the click landed on the link span
        if (!(binding.checkboxText.selectionStart != -1 || binding.checkboxText.selectionEnd != -1)) {
            handleCheckClick(listener, item)
            // Only the text-click path reapplies the tint, and only when the toggle has just
            // turned the box on.
            if (checked) applyTintColor(inputFieldTextColor)
        }
    }

    private fun handleCheckClick(listener: PreChatFormAdapter.Listener, item: PreChatItem) {
        toggleChecked()
        // The listener gets the state after the toggle: a false flag becomes true and
        // onItemChanged(item, true) is sent.
        listener.onItemChanged(item, checked)
    }

    private fun toggleChecked() {
        setChecked(!checked)
    }

    /**
     * Callers can set the state directly here; unlike handleCheckClick, this does not notify the
     * listener.
     */
    fun setChecked(isChecked: Boolean) = with(binding) {
        checked = isChecked
        val iconDrawable = if (checked) R.drawable.ic_hc_checkbox_checked else R.drawable.ic_hc_checkbox_unchecked
        checkboxIcon.setImageResource(iconDrawable)
    }

    fun resetTint() {
        // Returns the icon and the text to HcColorDelegate.TINT_COLOR, undoing any earlier
        // applyTint.
        applyTint(HcColorDelegate.TINT_COLOR)
    }

    fun applyTintColor(color: Int) {
        applyTint(color)
    }

    /**
     * The icon and the text get the same color, so both parts show one state.
     */
    fun applyTint(color: Int) {
        binding.checkboxIcon.apply {
            setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
        }
        binding.checkboxText.apply {
            setTextColor(color)
        }
    }
}
