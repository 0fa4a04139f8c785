/*
 * Shows knowledge-base categories as themed cards in a RecyclerView and reports taps through
 * Listener. setItems replaces the whole list and redraws every row. Each bind applies the card
 * margins, the theme colours and the click handler to a reused holder. MarginItemDecoration calls
 * getBottomMargin to space the rows.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbCategoryBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

internal class CategoriesAdapter(
    private val context: Context,
    private val hasBottomMargin: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<CategoriesAdapter.Holder>(), MarginItemDecoration.Listener {

    interface Listener {
        fun onCategoryClick(category: KbCategory)
    }

    class Theme

    /**
     * This is the gap below every row, except the last row when hasBottomMargin is set.
     */
    private val itemMargin = context.resources.getDimensionPixelSize(R.dimen.hckb_category_item_margin)

    private val items = mutableListOf<KbCategory>()

    // The last item gets a larger fixed gap when a bottom margin is requested
    override fun getBottomMargin(position: Int): Int {
        // itemCount - 1 is the last position, so with 5 items only position 4 gets
        // dimenToPixelSize(28). With an empty list the value is -1 and no position matches.
        return if (hasBottomMargin && position == itemCount - 1)
            context.dimenToPixelSize(28)
        else
            itemMargin
    }

    fun setItems(data: List<KbCategory>) {
        items.clear()
        items.addAll(data)
        // A whole-list change also makes the decoration ask again for the margins, since the old
        // last row may no longer be last.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hckb_category, parent, false)

        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], theme, listener)
    }

    override fun getItemCount() = items.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategoryBinding.bind(itemView)

        /**
         * Gives the card an equal margin on all four sides and returns it, so bind can chain the
         * outline clipping.
         */
        private fun applyCardMargins(): HcOptRoundCardView {
            val margin = itemView.context.dimenToPixelSize(2)

            val card = binding.card

            val params = card.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(margin, margin, margin, margin)

            return card
        }

        fun bind(item: KbCategory, theme: HCTheme.CardTitleDescriptionTheme, listener: Listener) {
            applyCardMargins().clipToOutline()

            // SRC_IN tints the icon background drawable with the accent colour while keeping the
            // drawable's shape.
            binding.iconBackground.background.colorFilter = PorterDuffColorFilter(theme.titleAccentColor, PorterDuff.Mode.SRC_IN)

            binding.tvTitle.apply {
                text = item.title

                setTextColor(theme.titleAccentColor)
            }

            binding.tvDescription.apply {
                text = item.description
                // A null or blank description gives false or null here, which maps to GONE so the
                // row collapses to the title; only true maps to VISIBLE.
                visibility = item.description?.isNotBlank().run { if (this == true) View.VISIBLE else View.GONE }
                setTextColor(theme.descriptionColor)
            }

            binding.card.setCardBackgroundColor(theme.backgroundColor)

            // The click handler is set on every bind because a reused holder may now show a
            // different category.
            binding.root.setOnClickListener {
                listener.onCategoryClick(item)
            }
        }
    }
}
