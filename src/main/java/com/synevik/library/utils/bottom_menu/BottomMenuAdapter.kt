/*
 * Binds bottom menu items to rows of an inflated item layout. Every row gets the same icon color,
 * text color and typeface, and each row tap goes to one listener. setItems replaces the whole list
 * and redraws all rows, so callers pass the full set each time.
 */
package com.synevik.library.utils.bottom_menu

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.ItemHcBottomPopupMenuBinding

internal class BottomMenuAdapter(
    @ColorInt private val iconColor: Int,
    @ColorInt val textColor: Int,
    private val typeface: Typeface?,
    private val listener: Listener,
) : RecyclerView.Adapter<BottomMenuAdapter.Holder>() {
    private val items = mutableListOf<BottomMenuDataItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<BottomMenuDataItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemHcBottomPopupMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(
        private val binding: ItemHcBottomPopupMenuBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private fun dispatchClick(listener: Listener, item: BottomMenuDataItem, view: View) {
            listener.onItemClick(item)
        }

        fun bind(item: BottomMenuDataItem, listener: Listener) = with(binding) {
            // The image is set only when a resource exists, and the icon is hidden otherwise, so a
            // recycled row's previous image stays out of view.
            item.iconRes?.let{icon.setImageResource(it)}
            icon.setColorFilter(iconColor)
            icon.visibility = if (item.iconRes != null) View.VISIBLE else View.GONE
            // A string resource takes precedence over the plain title, and item.title is used when
            // titleRes is null.
            val title = item.titleRes?.run { root.context.getString(this) ?: item.title } ?: item.title

            label.apply {
                setTypeface(this@BottomMenuAdapter.typeface)
                setText(title)
                setTextColor(textColor)
            }

            // The click listener is set again on every bind, so a recycled row reports the item it
            // now shows.
            root.setOnClickListener { dispatchClick(listener, item, it) }
        }
    }

    interface Listener {
        fun onItemClick(item: BottomMenuDataItem)
    }
}
