package com.synevik.library.utils.list

import android.content.Context
import android.net.ConnectivityManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.synevik.library.utils.logger.logDebug
import kotlin.math.max

/**
 * Keeps paging state between scroll callbacks, so each list needs its own instance. Call
 * resetState when the data set is replaced.
 */
abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener() {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private val visibleThreshold = 5

    // The current offset index of data you have loaded
    private var currentPage = 0

    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0

    // True if we are still waiting for the last set of data to load.
    private var loading = true

    // Sets the starting page index
    private var startingPageIndex = 0

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val layoutManager: RecyclerView.LayoutManager = view.layoutManager ?: return

        // get type of LayoutManager
        val isLinearLayout = layoutManager is LinearLayoutManager
        // GridLayoutManager extends LinearLayoutManager, so a grid sets both flags. The grid
        // branch below must stay ahead of the linear one.
        val isGridLayout = layoutManager is GridLayoutManager
        val isStaggeredGridLayout = layoutManager is StaggeredGridLayoutManager

        // threshold for this pass, scaled by the span count
        var threshold = visibleThreshold

        // evaluate the thresh properly when using Grid.
        if (isGridLayout) {
            threshold *= (layoutManager as GridLayoutManager).spanCount
        }

        // again for staggered grid layout manager
        if (isStaggeredGridLayout) {
            threshold *= (layoutManager as StaggeredGridLayoutManager).spanCount
        }

        super.onScrolled(view, dx, dy)

        val totalItemCount: Int = layoutManager.itemCount

        // find the last visible item
        var firstVisibleItem = 0
        if (isStaggeredGridLayout) {
            val lastVisibleItemPositions = (layoutManager as StaggeredGridLayoutManager).findLastVisibleItemPositions(null)
            firstVisibleItem = getMaxPosition(lastVisibleItemPositions!!)
        } else if (isGridLayout) {
            firstVisibleItem = (layoutManager as GridLayoutManager).findLastVisibleItemPosition()
        } else if (isLinearLayout) {
            firstVisibleItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }

        // If itemCount is less than the previous item count
        // This means the data was reset or refreshed
        if (totalItemCount < previousTotalItemCount - 1) {
            logDebug("PAGEPAGE", "totalItemCount < previousTotalItemCount: totalItemCount: $totalItemCount, previousTotalItemCount: $previousTotalItemCount")
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            // With the count back to zero, wait for the next load before paging again.
            if (totalItemCount == 0) {
                loading = true
            }
        }

        // If it is still loading, we check whether the item count has changed;
        // if so, the last load has finished.
        if (loading && (totalItemCount > previousTotalItemCount + visibleThreshold || totalItemCount < previousTotalItemCount)) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // Here we check if we have passed the threshold amount
        if (!loading && firstVisibleItem + threshold > totalItemCount) {

            // Returning before the increment means the same page is requested on a later scroll
            // once online.
            if (!isNetworkConnected(view.context)) return

            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            // Further scrolls request nothing until the item count changes.
            loading = true
        }
    }

    /**
     * With the previous count at 0, loading clears only once more than threshold items arrive, for
     * example 6 or more with a threshold of 5.
     */
    fun resetState() {
        currentPage = startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }

    /**
     * An empty array gives 0.
     */
    private fun getMaxPosition(positions: IntArray): Int {
        var maxPosition = 0
        val size = positions.size
        for (i in 0 until size) {
            maxPosition = if (i == 0) {
                positions[i]
            } else {
                max(positions[i], maxPosition)
            }
        }
        return maxPosition
    }

    private fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A connection that is still being set up counts as connected. No active network gives
        // false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    // Defines the process for actually loading more data based on page
    // override this method to control your item queries
    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}
