/*
 * Shows a category's detail page as a RecyclerView list of a header, section cards, articles and
 * show-all footers, where each section's collapsed articles are kept aside and spliced in or out
 * when its footer is tapped. setData flattens the block list through buildItems, which keeps
 * visible blocks in items and files runs of hidden blocks in sectionItems. A footer click goes
 * through innerListener, which inserts or removes that run and then rebinds the footer with a
 * Payload so only its label changes. sectionPositions holds each section's expanded state, which
 * both full and partial binds read. The adapter also answers the margin and divider queries of the
 * item decorations it implements.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ItemHckbArticleBinding
import com.synevik.library.databinding.ItemHckbCategoryHeaderBinding
import com.synevik.library.databinding.ItemHckbCategorySectionFooterBinding
import com.synevik.library.databinding.ItemHckbCategorySectionHeaderBinding
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.views.divider.InsetItemDecoration
import com.synevik.library.utils.views.divider.MarginItemDecoration
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

class CategoriesDetailsAdapter(
    private val context: Context,
    private val hasBottomSpacing: Boolean,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MarginItemDecoration.Listener,
    InsetItemDecoration.Listener {

    /**
     * Sent with notifyItemChanged so the footer's partial bind knows which section's state to
     * check and which count to show.
     */
    class Payload(val sectionId: Int, val count: Int)

    interface Listener {
        fun onItemClick(item: CategoryDetailBlock)
    }

    /**
     * Keeps the expand and collapse logic inside the adapter; footers report taps here, while
     * article taps go out through Listener.
     */
    interface InnerListener {
        fun onSectionToggle(position: Int, item: CategoryDetailBlock)
    }

    /**
     * Reads the state before toggling, so an expanded section collapses and a collapsed one
     * expands. The map is updated after the notify calls, which is still in time because
     * RecyclerView binds the payload on its next layout pass, not inside notifyItemChanged.
     */
    private val innerListener = object: InnerListener {
        override fun onSectionToggle(position: Int, item: CategoryDetailBlock) {
            val isSectionExpanded = isSectionExpanded(item.section)
            val payload = Payload(item.section, item.hiddenCount)

            if (isSectionExpanded) {
                collapseSection(item.section, payload)
                sectionPositions[item.section] = -1
            } else {
                expandSection(position, item.section, payload)
                sectionPositions[item.section] = position
            }
        }
    }

    /**
     * Only the rows on screen now: visible blocks plus the hidden blocks of any expanded section.
     */
    private val items = mutableListOf<CategoryDetailBlock>()

    // Hidden blocks of each section, keyed by section id
    private val sectionItems = mutableMapOf<Int, List<CategoryDetailBlock>>()

    // Position where a section's hidden blocks were inserted, or -1 while collapsed
    private val sectionPositions = mutableMapOf<Int, Int>()

    /**
     * Shared by getTopMargin and getBottomMargin.
     */
    private val cardSpacing: Int = context.resources.getDimensionPixelSize(R.dimen.hckb_card_spacing)

    /**
     * position is the footer's current position, so the hidden blocks go in just above it and push
     * it down. Example: footer at 4 with 2 hidden blocks puts them at 4 and 5 and moves the footer
     * to 6, which is the position rebound with the payload. Does nothing if the section has no
     * stored blocks.
     */
    private fun expandSection(position: Int, sectionId: Int, payload: Payload) {
        val items = sectionItems[sectionId] ?: return
        this.items.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
        notifyItemChanged(position + items.size, payload)
    }

    private fun collapseSection(sectionId: Int, payload: Payload) {
        val items = sectionItems[sectionId] ?: return
        // The run starts at the first hidden block of this section; if none is shown, nothing is
        // removed and no notify is sent.
        val startPosition = this.items.indexOfFirst { it.section == sectionId && it.isHidden }.takeIf { it >= 0 } ?: return
        this.items.removeAll { it.section == sectionId && it.isHidden }
        // The removed count comes from the stored run, so it matches what expandSection inserted.
        // After removal the footer has moved up to startPosition, which is why that position is
        // rebound.
        notifyItemRangeRemoved(startPosition, items.size)
        notifyItemChanged(startPosition, payload)
    }

    private fun buildItems(list: List<CategoryDetailBlock>) {
        // Example: [A, h1, h2, F] with h1 and h2 hidden in section 7 gives items [A, F] and
        // sectionItems[7] = [h1, h2]. A run takes the section id of its first hidden block and is
        // stored only once a visible block follows it.
        var section = mutableListOf<CategoryDetailBlock>()
        var sectionId = -1
        var inSection = false

        list.forEach { block ->
            if (!block.isHidden) {
                if (inSection) {
                    sectionItems[sectionId] = section
                    // Each rebuilt section starts collapsed, overwriting any expanded state left
                    // from earlier data.
                    sectionPositions[sectionId] = -1
                    sectionId = -1
                    inSection = false
                }

                items.add(block)
            } else {
                if (!inSection) {
                    section = mutableListOf()
                    inSection = true
                    sectionId = block.section
                }

                section.add(block)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * A section with no entry, or with -1, counts as collapsed.
     */
    private fun isSectionExpanded(sectionId: Int): Boolean {
        val position = sectionPositions[sectionId]
        return position != null && position >= 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        when (holder) {
            is HeaderHolder -> holder.bind(model, theme)
            is HeaderSectionHolder -> holder.bind(model, theme, listener)
            is FooterHolder -> holder.bind(model, theme, isSectionExpanded(model.section), innerListener)
            is ArticleHolder -> holder.bind(model, theme, listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base method runs the full bind, so the payload step below only replaces the footer
        // label after it.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            return
        }

        if (holder is FooterHolder) {
            // Any payload that is not a Payload leaves the full bind as it is.
            val payload = payloads.firstOrNull { it is Payload } as? Payload ?: return

            val isSectionExpanded = isSectionExpanded(payload.sectionId)
            val count = payload.count
            if (isSectionExpanded) {
                holder.showHiddenLabel()
            } else {
                holder.showCountLabel(count)
            }
        }
    }

    /**
     * Unknown view types fall back to the article layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> HeaderHolder(
                inflater.inflate(R.layout.item_hckb_category_header, parent, false)
            )
            TYPE_HEADER_SECTION -> HeaderSectionHolder(
                inflater.inflate(R.layout.item_hckb_category_section_header, parent, false)
            )
            TYPE_FOOTER -> FooterHolder(
                inflater.inflate(R.layout.item_hckb_category_section_footer, parent, false)
            )
            TYPE_ARTICLE -> ArticleHolder(
                inflater.inflate(R.layout.item_hckb_article, parent, false)
            )
            else -> ArticleHolder(
                inflater.inflate(R.layout.item_hckb_article, parent, false)
            )
        }
    }

    /**
     * Section headers and each section's first article get card spacing above them; all other rows
     * get none, and so do positions outside the list.
     */
    override fun getTopMargin(position: Int): Int {
        val type = items.getOrNull(position)?.type
        if (type == TYPE_HEADER_SECTION) {
            return cardSpacing
        }

        return if (type == TYPE_ARTICLE && items[position].isFirst) {
            cardSpacing
        } else {
            0
        }
    }

    /**
     * Footers take precedence; otherwise the last row gets the larger gap only when
     * hasBottomSpacing is set, and every other row gets the 1 size.
     */
    override fun getBottomMargin(position: Int): Int {
        return when {
            items.getOrNull(position)?.type == TYPE_FOOTER -> {
                cardSpacing
            }
            hasBottomSpacing && position == itemCount - 1 -> {
                context.dimenToPixelSize(14)
            }
            else -> {
                context.dimenToPixelSize(1)
            }
        }
    }

    /**
     * items is cleared here, while sectionItems and sectionPositions keep old keys until
     * buildItems overwrites them by section id.
     */
    fun setData(data: List<CategoryDetailBlock>) {
        items.clear()
        buildItems(data)
    }

    /**
     * Matches section headers by their id, not their section field, and returns -1 when none is
     * shown.
     */
    fun indexOfSection(sectionId: Int): Int {
        return items.indexOfFirst { it.type == TYPE_HEADER_SECTION && it.id == sectionId}
    }

    /**
     * Section headers always get a divider, articles get one unless they close their section, and
     * every other row gets none.
     */
    override fun shouldDrawDivider(position: Int): Boolean {
        val item = items.getOrNull(position) ?: return false
        if (item.type == TYPE_HEADER_SECTION) {
            return true
        }

        return item.type == TYPE_ARTICLE && !item.isLast
    }

    override fun getItemCount() = items.size

    /**
     * The block's own type doubles as the view type, so it must be one of the companion constants
     * or fall to the article layout.
     */
    override fun getItemViewType(position: Int) = items[position].type

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategoryHeaderBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: HCTheme.CardTitleDescriptionTheme) {
            binding.textTitle.apply {
                this.text = item.title
                this.setTextColor(theme.titleColor)
            }

            binding.textDescription.apply {
                this.text = item.description
                this.visibility = if (item.description.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                this.setTextColor(theme.descriptionColor)
            }
        }
    }

    class HeaderSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategorySectionHeaderBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: HCTheme.CardTitleDescriptionTheme, listener: Listener) {
            binding.textTitle.apply {
                this.text = item.title
                this.setTextColor(theme.titleColor)
            }

            // SRC_IN recolors the indicator drawable with the accent color while keeping its
            // shape.
            binding.indicator.background.setColorFilter(PorterDuffColorFilter(theme.titleAccentColor, PorterDuff.Mode.SRC_IN))

            binding.card.apply {
                this.setCardBackgroundColor(theme.backgroundColor)
                this.applyTopStyle()
            }
        }
    }

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbCategorySectionFooterBinding.bind(itemView)

        /**
         * The label reflects the current expanded state, so a rebind after scrolling shows the
         * right text.
         */
        fun bind(item: CategoryDetailBlock, theme: HCTheme.CardTitleDescriptionTheme, isExpanded: Boolean, innerListener: InnerListener) {
            binding.card.apply {
                this.setCardBackgroundColor(theme.backgroundColor)
                this.applyBottomStyle()
            }

            binding.label.apply {
                this.setTextColor(theme.descriptionColor)
            }

            if (isExpanded) {
                showHiddenLabel()
            } else {
                showCountLabel(item.hiddenCount)
            }

            // adapterPosition is read at click time, so it is the footer's position after any
            // earlier insertions or removals.
            binding.root.setOnClickListener { innerListener.onSectionToggle(this.adapterPosition, item) }
        }

        fun showHiddenLabel() {
            binding.label.text = binding.root.context.getString(R.string.hckb_show_less)
        }

        fun showCountLabel(count: Int) {
            // The plural form and the number both come from count.
            binding.label.text = binding.root.context.resources.getQuantityString(R.plurals.hckb_more_articles, count, count)
        }
    }

    /**
     * Binds one article card, whose style, corners and margins depend on whether it opens or
     * closes its section.
     */
    class ArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemHckbArticleBinding.bind(itemView)

        fun bind(item: CategoryDetailBlock, theme: HCTheme.CardTitleDescriptionTheme, listener: Listener) {
            binding.textTitle.apply {
                this.text = item.title
                this.setTextColor(theme.titleAccentColor)
            }

            binding.textDescription.apply {
                this.text = item.description
                this.visibility = if (item.description.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                this.setTextColor(theme.descriptionColor)
            }

            // A section's first article takes the top card style, the others the inner style;
            // corners are then rounded at the top if first and at the bottom if last.
            if (!item.isFirst) {
                binding.card.applyInnerStyle()
            } else {
                binding.card.applyTopStyle()
            }

            binding.card.apply {
                this.setCardBackgroundColor(theme.backgroundColor)

                applyCardMargins(this, item)
                this.setRoundedCorners(item.isFirst, item.isFirst, item.isLast, item.isLast)
            }

            binding.root.setOnClickListener { listener.onItemClick(item) }
        }

        /**
         * Every article gets card spacing at both sides, plus at the top if first and at the
         * bottom if last, on top of what the decorations add.
         */
        private fun applyCardMargins(view: HcOptRoundCardView, block: CategoryDetailBlock) {
            val spacing = view.context.resources.getDimensionPixelSize(R.dimen.hckb_card_spacing)
            val topMargin = if (block.isFirst) spacing else 0
            val bottomMargin = if (block.isLast) spacing else 0

            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(spacing, topMargin, spacing, bottomMargin)
        }
    }

    /**
     * These are the values the block's type must hold; getItemViewType returns them and
     * onCreateViewHolder maps each to a layout.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_HEADER_SECTION = 1
        const val TYPE_ARTICLE = 2
        const val TYPE_FOOTER = 3
    }
}

// The adapter's names for the block's fields; section is the section a collapsed block or a
// show-all footer belongs to.
private val CategoryDetailBlock.type get() = blockType
private val CategoryDetailBlock.title get() = heading
private val CategoryDetailBlock.description get() = text
private val CategoryDetailBlock.isFirst get() = isFirstInSection
private val CategoryDetailBlock.isLast get() = isLastInSection
private val CategoryDetailBlock.isHidden get() = isCollapsed
private val CategoryDetailBlock.hiddenCount get() = showAllTitle
/**
 * A block with no parent section maps to -1, the same value the adapter uses for no section.
 */
private val CategoryDetailBlock.section get() = parentSectionId ?: -1
