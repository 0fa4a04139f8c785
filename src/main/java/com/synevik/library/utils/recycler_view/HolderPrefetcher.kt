package com.synevik.library.utils.recycler_view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface HolderPrefetcher {

    /**
     * A suspend function, so the result may arrive later through the caller's continuation
     * instead of directly.
     */
    suspend fun prefetch(
        min: Int,
        max: Int,
        prefetchCallback: (Context, ViewGroup?, Int) -> RecyclerView.ViewHolder,
    )
}
