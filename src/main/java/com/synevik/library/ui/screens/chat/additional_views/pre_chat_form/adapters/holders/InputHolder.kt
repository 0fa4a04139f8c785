/*
 * Binds one text field of the pre-chat form and streams its content to the adapter listener. Each
 * bind records the item, sets the hint, input type and IME action, and themes the field. It then
 * swaps the TextWatcher so that a recycled holder reports only for its current item. Every edit
 * calls onDepartmentChosen with the item key and the text.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.LayoutHcPreChatInputBinding
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class InputHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    private var item: PreChatItem? = null
    // The watcher of the current bind; a rebind takes it off before adding its own
    private var textWatcher: TextWatcher? = null
    private val binding = LayoutHcPreChatInputBinding.bind(itemView)

    fun bind(item: PreChatItem, lastItem: Boolean, listener: PreChatFormAdapter.Listener) =
        with(binding) {
            this@InputHolder.item = item

            val inputTheme = theme.preChatTheme

            // A string resource id in position takes priority over the plain hint; with neither,
            // the hint is null.
            val hint = item.position?.let { root.context.getString(it) } ?: item.hint
            input.apply {
                setHint(hint)
                // maxLines supplies the input type flags; when it is null the field is plain text.
                inputType = item.maxLines ?: InputType.TYPE_CLASS_TEXT
                // Only the last field offers Done; earlier fields offer Next, so the keyboard
                // moves on to the following field.
                imeOptions = if (!lastItem) {
                    EditorInfo.IME_ACTION_NEXT
                } else {
                    EditorInfo.IME_ACTION_DONE
                }
                setTextColor(inputTheme.inputFieldTextColor)
                setBackgroundResource(inputTheme.inputFieldBackgroundDrawableRes)
                setHintTextColor(inputTheme.inputFieldTextHintColor)
                removeTextChangedListener(textWatcher)
                textWatcher = object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // This fires after each change, so typing three characters sends three
                        // calls. A null Editable is sent as null text.
                        listener.onDepartmentChosen(item.key, editable?.toString())
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
                }
                addTextChangedListener(textWatcher)
            }

            requiredIndicator.visibility = if (item.required) View.VISIBLE else View.GONE
        }
}
