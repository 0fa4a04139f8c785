/*
 * Extends RecyclerView's recycled view pool so holders can be built before they are needed.
 * prefetch passes a holder factory, view type and count to a ViewHolderCreator, whose callback
 * sends each finished holder back through putViewFromCreator. That path reports the creation time
 * to the pool's own statistics before storing the holder. getRecycledView tells the creator about
 * each miss, and clear and resetPrefetch reset the creator together with the pool.
 */
package com.synevik.library.utils.recycler_view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class PrefetchRecycledViewPool(
    context: Context,
    coroutineScope: CoroutineScope,
) : RecyclerView.RecycledViewPool(), HolderPrefetcher {

    override suspend fun prefetch(
        viewType: Int,
        count: Int,
        createHolder: (Context, ViewGroup?, Int) -> RecyclerView.ViewHolder,
    ) {
        // A zero or negative count throws IllegalArgumentException before any work reaches the
        // creator.
        require(count > 0)
        viewHolderCreator.createHolders(
            create = createHolder,
            viewType = viewType,
            prefetchCount = count,
        )
    }

    override fun clear() {
        viewHolderCreator.clear()
        super.clear()
    }

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? {
        val holder = super.getRecycledView(viewType)
        if (holder == null) {
            // The null is still returned, so RecyclerView falls back to creating the holder
            // itself.
            viewHolderCreator.onHolderMissing(viewType)
        }
        return holder
    }

    override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
        // let the pool keep up to 20 holders of this view type
        setMaxRecycledViews(scrap.itemViewType, 20)
        // The cap is set again on every put, so any other limit set for this view type is replaced
        // by 20.
        super.putRecycledView(scrap)
    }

    fun resetPrefetch() {
        viewHolderCreator.reset()
        attachPool()
    }

    private fun putViewFromCreator(holder: RecyclerView.ViewHolder, createTime: Long) {
        factorInCreateTime(holder.viewTypeOf(), createTime)
        putRecycledView(holder)
    }

    private val viewHolderCreator = ViewHolderCreator(context, coroutineScope) {
            holder, createTime ->
        putViewFromCreator(holder, createTime)
    }
}
