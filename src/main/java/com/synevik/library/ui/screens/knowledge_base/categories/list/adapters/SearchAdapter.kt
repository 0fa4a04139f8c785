/*
 * Shows knowledge-base search results in a RecyclerView, with a header row that states how many
 * results were found. setItems copies the results and inserts a Header marker at index 0. Position
 * 0 therefore always uses the header view type, and every later position indexes items directly.
 * Result rows get an icon and text chosen by whether the item is a category, section or article,
 * plus theme colours and a click callback through Listener. MarginItemDecoration uses
 * getBottomMargin for spacing.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbSearchItemBinding
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.recycler_view.viewTypeOf
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class SearchAdapter(
    private val context: Context,
    private val hasBottomMargin: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    interface Listener {
        fun onItemClick(item: KbSearchItem)
    }

    companion object {
        /**
         * getItemViewType chooses these from the position alone, not from the item's type.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    private val items = mutableListOf<KbSearchItem>()

    private val itemMargin = context.resources.getDimensionPixelSize(R.dimen.hckb_search_item_margin)

    override fun getBottomMargin(position: Int): Int {
        // The last position is the final result, or the header itself when there are no results,
        // since the header is then both position 0 and itemCount - 1.
        return if (hasBottomMargin && position == itemCount - 1)
            context.dimenToPixelSize(26)
        else
            itemMargin
    }

    fun setItems(data: List<KbSearchItem>) {
        items.clear()
        items.addAll(data)
        // The header is inserted even for an empty result list, so it always shows and can report
        // zero results.
        items.add(0, KbSearchItem.Header)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder having built a Holder for VIEW_TYPE_ITEM and a
        // HeaderHolder otherwise. For the header, 3 results make items hold 4 entries, so
        // lastIndex 3 is the count shown.
        if (holder.viewTypeOf() == VIEW_TYPE_ITEM)
            (holder as Holder).bind(items[position], theme, listener)
        else
            // The header itself is not counted among the results
            (holder as HeaderHolder).bindHeader(items.lastIndex, theme)
    }

    /**
     * This matches setItems, which always puts Header first.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_HEADER
        else -> VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == VIEW_TYPE_ITEM) {
            Holder(inflater.inflate(R.layout.item_hckb_search_item, parent, false))
        } else {
            HeaderHolder(inflater.inflate(R.layout.item_hckb_search_header, parent, false))
        }

    }

    override fun getItemCount() = items.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ItemHckbSearchItemBinding.bind(itemView)

        private fun setIcon(@DrawableRes iconRes: Int) {
            binding.ivIcon.setImageResource(iconRes)
        }

        /**
         * Sets the title and an optional description, hiding the description when it is null or
         * blank. Sections pass no description, so theirs stays hidden.
         */
        fun bindText(titleText: CharSequence, description: CharSequence? = null): AppCompatTextView = binding.run {
            tvTitle.text = titleText
            tvDescription.apply {
                text = description
                visibility = description?.isNotBlank().run { if (this == true) View.VISIBLE else View.GONE }
            }
        }

        fun bind(item: KbSearchItem, theme: HCTheme.CardTitleDescriptionTheme, listener: Listener) = binding.run {
            // Header never reaches this point because position 0 is bound by HeaderHolder. Any
            // other subtype changes neither the text nor the icon.
            when (item) {
                is KbSearchItem.Category -> {
                    bindText(item.category.title, item.category.description)
                    setIcon(R.drawable.ic_hckb_category)
                }
                is KbSearchItem.Section -> {
                    bindText(item.section.title)
                    setIcon(R.drawable.ic_hckb_section)
                }
                is KbSearchItem.Article -> {
                    bindText(item.article.title, item.article.preview)
                    setIcon(R.drawable.ic_hckb_article)
                }
                else -> Unit
            }

            // The colours are applied after the when block, so every item type gets the same
            // theme.
            tvTitle.setTextColor(theme.titleAccentColor)
            tvDescription.setTextColor(theme.descriptionColor)
            card.setCardBackgroundColor(theme.backgroundColor)
            // The icon is tinted with titleColor, while the title text uses titleAccentColor.
            ivIcon.setColorFilter(PorterDuffColorFilter(theme.titleColor, PorterDuff.Mode.SRC_IN))

            root.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindHeader(total: Int, theme: HCTheme.CardTitleDescriptionTheme) = itemView.run {
            findViewById<TextView>(R.id.tvItemsFound)!!.run {
                // total both selects the plural form and fills in the number shown in the string.
                text = context.resources.getQuantityString(R.plurals.hckb_search_results_found, total, total)
                setTextColor(theme.titleColor)
            }
        }
    }
}
