package com.synevik.library.utils.recycler_view

import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * Creates view holders ahead of need, one at a time so the scope's thread stays responsive, and hands
 * each with its creation time (ms) to onCreated. A view type whose pool runs dry gets one more.
 */
internal class ViewHolderCreator(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val onCreated: (RecyclerView.ViewHolder, Long) -> Unit
) {
    private val creators = HashMap<Int, (Context, ViewGroup?, Int) -> RecyclerView.ViewHolder>()
    private val jobs = mutableListOf<Job>()

    fun createHolders(create: (Context, ViewGroup?, Int) -> RecyclerView.ViewHolder, viewType: Int, prefetchCount: Int) {
        creators[viewType] = create
        launch(viewType, prefetchCount)
    }

    fun onHolderMissing(viewType: Int) {
        if (creators.containsKey(viewType)) launch(viewType, 1)
    }

    /** Stops the creation under way. */
    fun clear() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    /** Stops and forgets every view type. */
    fun reset() {
        clear()
        creators.clear()
    }

    private fun launch(viewType: Int, count: Int) {
        val create = creators[viewType] ?: return
        jobs.removeAll { !it.isActive }
        jobs += coroutineScope.launch {
            repeat(count) {
                yield()
                val start = SystemClock.elapsedRealtime()
                val holder = create(context, null, viewType)
                onCreated(holder, SystemClock.elapsedRealtime() - start)
            }
        }
    }
}
