/*
 * Binds a picker row of the pre-chat form, which opens a selection instead of taking typed text.
 * bind shows the hint and themes the row. A click reports the item's field type through
 * onFieldFocused. The chosen value is shown later through setPickerText, and setLoading swaps the
 * arrow for a progress indicator while loading.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatPickerBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PickerHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    private val binding = LayoutHcPreChatPickerBinding.bind(itemView)

    fun bind(item: PreChatItem, listener: PreChatFormAdapter.Listener) = with(binding) {
        val inputTheme = theme.preChatTheme

        val hint = item.position?.let { root.context.getString(it) } ?: item.hint
        pickerText.apply {
            // The hint is written as the actual text, so the hint color set below shows only when
            // the text is empty.
            text = hint
            setTextColor(inputTheme.inputFieldTextColor)
            setBackgroundResource(inputTheme.inputFieldBackgroundDrawableRes)
            setHintTextColor(inputTheme.inputFieldTextHintColor)
            setOnClickListener { onPickerClick(listener, item) }
        }
        pickerIndicator.apply {
            setColorFilter(PorterDuffColorFilter(inputTheme.inputFieldTextColor, PorterDuff.Mode.SRC_IN))
        }
        progressIndicator.apply {
            setIndicatorColor(inputTheme.inputFieldTextHintColor)
        }
    }

    fun setPickerText(text: String?) = with(binding) {
        pickerText.text = text
    }

    fun setLoading(isLoading: Boolean) = with(binding) {
        progressIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The two indicators are always opposite: loading shows progress and hides the arrow, and
        // the reverse otherwise.
        pickerIndicator.visibility = if (isLoading.not()) View.VISIBLE else View.GONE
    }

    private fun onPickerClick(listener: PreChatFormAdapter.Listener, item: PreChatItem) {
        // Items without a field type are reported as DEPARTMENT.
        listener.onFieldFocused(item.fieldType ?: PreChatItem.FieldType.DEPARTMENT)
    }
}
