/*
 * Sets per-item offsets on each side from a Listener keyed by adapter position, and constructor
 * flags can leave any side untouched. The Listener's defaults map top and left to getStartOffset
 * and map bottom and right to getEndOffset, which both return 0, so overriding just those two
 * gives the same spacing on opposite sides.
 */
package com.synevik.library.utils.views.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(
    private val listener: Listener,
    private val includeTop: Boolean = true,
    private val includeBottom: Boolean = true,
    private val includeLeft: Boolean = true,
    private val includeRight: Boolean = true
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // For a view being removed this can be RecyclerView.NO_POSITION (-1), and it is passed to
        // the listener unchanged.
        val pos = parent.getChildAdapterPosition(view)
        if (includeTop) {
            outRect.top = listener.getTopMargin(pos)
        }
        if (includeBottom) {
            outRect.bottom = listener.getBottomMargin(pos)
        }
        if (includeLeft) {
            outRect.left = listener.getLeftMargin(pos)
        }
        if (includeRight) {
            outRect.right = listener.getRightMargin(pos)
        }
    }

    interface Listener {
        fun getTopMargin(position: Int): Int = getStartOffset(position)
        fun getBottomMargin(position: Int): Int = getEndOffset(position)
        fun getStartOffset(position: Int): Int = 0
        fun getLeftMargin(position: Int): Int = getStartOffset(position)
        fun getEndOffset(position: Int): Int = 0
        fun getRightMargin(position: Int): Int = getEndOffset(position)
    }
}
