/*
 * Replaces the default smooth scroll with one whose pace is a fixed time per inch of screen, so
 * animated jumps to a position move at a pace set by MILLISECONDS_PER_INCH rather than the
 * scroller's own default.
 */
package com.synevik.library.utils.list

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedyLinearLayoutManager : LinearLayoutManager {

    companion object {
        /**
         * Time to scroll one inch; a larger value gives a slower scroll.
         */
        private const val MILLISECONDS_PER_INCH = 175f
    }

    constructor(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Turns the per-inch time into milliseconds per pixel. At 420 dpi, 175 / 420 ≈
                // 0.417 ms per pixel, so the same distance in inches takes the same time on any
                // density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
