package com.synevik.library.utils.locale_picker.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.databinding.ItemHcPickerChangeLocaleBinding
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Adapter for the knowledge-base language list. It draws one radio row per language and keeps a
 * single selected index.
 */
internal class KbLocalePickerAdapter(
    private val themeController: ThemeController,
    private val listener: Listener
) :
    RecyclerView.Adapter<KbLocalePickerAdapter.Holder>() {

    interface Listener {

        fun onLanguageSelected(code: String)

    }

    /**
     * Reads selectedIndex from the outer adapter, so it must be an inner class.
     */
    inner class Holder(private val binding: ItemHcPickerChangeLocaleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: KbConfigData.Language,
            themeController: ThemeController,
            listener: Listener
        ) {
            binding.languageName.text = item.name
            binding.languageName.setTextColor(themeController.getThemeColor("systemAlerts.messageTextColor"))

            // Only the row whose position matches selectedIndex shows the checked icon. An index
            // of -1 checks no row.
            val resId =
                if (bindingAdapterPosition == selectedIndex) R.drawable.ic_radio_checked
                else R.drawable.ic_radio_unchecked
            binding.radioIcon.setImageResource(resId)
            binding.radioIcon.setColorFilter(themeController.getThemeColor("systemAlerts.radioButtonTint"))

            binding.root.setOnClickListener {
                // The old index is kept before it is overwritten, so both the previous row and the
                // new row are handed to s and redrawn.
                val oldSelectedIndex = selectedIndex
                selectedIndex = bindingAdapterPosition
                notifyItemChanged(oldSelectedIndex)
                notifyItemChanged(bindingAdapterPosition)
                // Reports the language code, not the row index.
                listener.onLanguageSelected(item.code)
            }
        }
    }

    private var languages: MutableList<KbConfigData.Language> = mutableListOf()
    /**
     * Row 0 shows as checked until selectLanguage finds a match.
     */
    private var selectedIndex: Int = 0

    /**
     * A null code leaves the selection as it is. Call this after setLanguages, since it searches
     * the current list. It does not redraw the rows.
     */
    fun selectLanguage(code: String?) {
        if (code == null) return
        // indexOfFirst gives -1 when no language has this code, which clears the selection.
        selectedIndex = languages.indexOfFirst { it.code == code }
    }

    /**
     * Copies the elements into the adapter's own list. selectedIndex is not reset, so it may point
     * past the end of a shorter list.
     */
    fun setLanguages(data: List<KbConfigData.Language>) {
        languages.clear()
        languages.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(languages[position], themeController, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemHcPickerChangeLocaleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

}
