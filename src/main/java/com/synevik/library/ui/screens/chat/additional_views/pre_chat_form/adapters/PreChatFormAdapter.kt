/*
 * Renders a pre-chat form in a RecyclerView. setItems wraps the given fields between a title row
 * and a trailing button row, and onCreateViewHolder builds a holder for each item type with the
 * current theme. The full bind hands each holder its item and the Listener, so user input flows
 * back out through that interface. Targeted updates for the department name, the picker busy state
 * and the GDPR tint reset go through notifyItemChanged with a Payload. The partial bind applies
 * them without rebinding the whole row, and the adapter also supplies per-type margins to
 * MarginItemDecoration.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.ButtonHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.GdprCheckBoxHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.InputHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.PickerHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.holders.TitleHolder
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class PreChatFormAdapter(
    private val context: Context,
    private val listener: Listener
) : RecyclerView.Adapter<ViewHolder>(),
    MarginItemDecoration.Listener {

    /**
     * Once setItems has run, the title sits at index 0 and the button at the last index, so
     * adapter positions are one higher than indices in the data passed to setItems.
     */
    private var items: MutableList<PreChatItem> = mutableListOf()

    /**
     * Default theme used until setTheme is called; holders receive the theme current at the moment
     * they are created.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Dispatches on the view type recorded for the holder, which getItemViewType derived from
        // the same item's type code.
        when (PreChatItem.Type.fromCode(holder.itemViewType)) {
            PreChatItem.Type.TITLE -> (holder as TitleHolder).bind()
            PreChatItem.Type.INPUT ->
                (holder as InputHolder).bind(item, position == itemCount - 3, listener)
            PreChatItem.Type.BUTTON -> (holder as ButtonHolder).bind(listener)
            PreChatItem.Type.DEPARTMENT_PICKER ->
                (holder as PickerHolder).bind(item, listener)
            PreChatItem.Type.GDPR_CHECKBOX -> (holder as GdprCheckBoxHolder).bind(item, listener)
            else -> Unit
        }
    }

    /**
     * Partial bind for changes posted with a Payload; an empty payload list means a full rebind,
     * which the base implementation routes to the two-argument onBindViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        (holder as? GdprCheckBoxHolder)?.resetTint()

        (holder as? PickerHolder)?.run {
            // Only the first payload is read and text wins over flag, so a Payload with both set
            // only updates the text, and one with neither (as from refreshGdprCheckBox) changes
            // nothing here.
            val data = payloads.first() as Payload
            when {
                data.text != null -> setPickerText(data.text)
                data.flag != null -> setLoading(data.flag)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (PreChatItem.Type.fromCode(viewType)) {
            PreChatItem.Type.TITLE -> TitleHolder(
                inflater.inflate(R.layout.g0, parent, false),
                theme
            )
            PreChatItem.Type.INPUT -> InputHolder(
                inflater.inflate(R.layout.e0, parent, false),
                theme
            )
            PreChatItem.Type.BUTTON -> ButtonHolder(
                inflater.inflate(R.layout.c0, parent, false),
                theme
            )
            PreChatItem.Type.DEPARTMENT_PICKER -> PickerHolder(
                inflater.inflate(R.layout.f0, parent, false),
                theme
            )
            PreChatItem.Type.GDPR_CHECKBOX -> GdprCheckBoxHolder(
                inflater.inflate(R.layout.d0, parent, false),
                theme
            )
        }
    }

    /**
     * This code is what onCreateViewHolder and onBindViewHolder decode again with
     * PreChatItem.Type.fromCode.
     */
    override fun getItemViewType(position: Int) =
        items[position].type.code

    override fun getItemCount(): Int =
        items.size

    /**
     * Values are converted through dimenToPixelSize; only BUTTON rows get 18, every other type 10.
     */
    override fun getTopMargin(position: Int): Int =
        context.dimenToPixelSize(when (items[position].type) {
            PreChatItem.Type.TITLE -> 10
            PreChatItem.Type.INPUT -> 10
            PreChatItem.Type.BUTTON -> 18
            PreChatItem.Type.DEPARTMENT_PICKER -> 10
            PreChatItem.Type.GDPR_CHECKBOX -> 10
        })

    /**
     * Title rows use 10, the button 14 and every other type 18, each converted through
     * dimenToPixelSize.
     */
    override fun getEndOffset(position: Int): Int = context.dimenToPixelSize(when (items[position].type) {
            PreChatItem.Type.TITLE -> 10
            PreChatItem.Type.BUTTON -> 14
            else -> 18
        })

    /**
     * This value is returned without dimenToPixelSize, so a TITLE row gets 22 as is and every
     * other row 0.
     */
    override fun getBottomMargin(position: Int): Int =
        when (items[position].type) {
            PreChatItem.Type.TITLE -> 22
            else -> 0
        }

    // ---- public data API ----

    fun setTheme(theme: HCTheme) {
        this.theme = theme
        // Triggers a full rebind of every row after the theme changes.
        notifyDataSetChanged()
    }

    /**
     * Rebuilds the list as title + data + button; e.g. three fields give itemCount 5, with the
     * fields at positions 1 to 3.
     */
    fun setItems(data: List<PreChatItem>) {
        items.clear()
        items.add(PreChatItem(PreChatItem.Type.TITLE))
        items.addAll(data)
        items.add(PreChatItem(PreChatItem.Type.BUTTON))

        notifyDataSetChanged()
    }

    /**
     * Only the first DEPARTMENT_PICKER row is updated; the name travels as the payload's text so
     * the partial bind sets the picker text, and nothing happens when no picker exists.
     */
    fun updateDepartment(position: Int, departmentName: String) {
        val pickerIndex = items.indexOfFirst { it.type == PreChatItem.Type.DEPARTMENT_PICKER }
        if (pickerIndex < 0) return

        notifyItemChanged(pickerIndex, Payload(position, departmentName))
    }

    fun refreshGdprCheckBox() {
        val gdprIndex = items.indexOfFirst { it.type == PreChatItem.Type.GDPR_CHECKBOX }
        if (gdprIndex < 0) return

        // An empty Payload still makes the payload list non-empty, so the row gets the partial
        // bind, which for a GDPR holder only resets the tint.
        notifyItemChanged(gdprIndex, Payload())
    }

    /**
     * Locks on the adapter instance; it sends a flag-only Payload to the first picker row and
     * returns early when the list has no picker.
     */
    @Synchronized
    fun setDepartmentPickerBusy(isBusy: Boolean) {
        val item = items.firstOrNull { it.type == PreChatItem.Type.DEPARTMENT_PICKER } ?: return
        val index = items.indexOf(item)
        if (index == -1) return

        notifyItemChanged(index, Payload(flag = isBusy))
    }

    // ---- inner ----

    interface Listener {
        fun onPreChatRequested()
        fun onItemChanged(item: PreChatItem, isEmpty: Boolean)
        fun onTextChanged(text: String)
        fun onDepartmentChosen(key: String, name: String?)
        fun onFieldFocused(field: PreChatItem.FieldType)
    }

    /**
     * Travels through notifyItemChanged to the partial bind, which reads text before flag.
     */
    class Payload(
        private val position: Int = -1,
        val text: String? = null,
        val flag: Boolean? = null
    )
}
