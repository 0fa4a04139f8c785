/*
 * Turns a RecyclerView's vertical scroll deltas into a boolean signal for the optional callback.
 * It sends true once downward scrolling since the last report exceeds the threshold. It sends
 * false once upward scrolling passes it, or whenever the first item is fully visible. The layout
 * manager must be a LinearLayoutManager.
 */
package com.synevik.library.utils.views.search_view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchScrollValueListener(private val threshold: Float,
                                private val callback: ((Boolean) -> Unit)?) : RecyclerView.OnScrollListener() {

    companion object

    private var scrollDistance = 0f
    private var triggered = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // The cast throws if the layout manager is missing or is not a LinearLayoutManager.
        val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        // Reports true once the accumulated scroll passes the threshold, false when back at the top
        when {
            // This is checked first, so at the top false is sent on every scroll event whatever dy
            // is.
            layoutManager.findFirstCompletelyVisibleItemPosition() == 0 -> {
                triggered = false
                callback?.invoke(false)
            }
            dy > 0 -> {
                scrollDistance += dy.toFloat()
                // For example, with threshold 100, dy 60 then 50 gives 110, so true is sent and
                // the total restarts at 0.
                if (scrollDistance > threshold) {
                    scrollDistance = 0f
                    triggered = true
                    callback?.invoke(true)
                }
            }
            else -> {
                scrollDistance += dy.toFloat()
                if (scrollDistance < -threshold) {
                    triggered = false
                    callback?.invoke(false)
                    scrollDistance = 0f
                }
            }
        }
    }
}
