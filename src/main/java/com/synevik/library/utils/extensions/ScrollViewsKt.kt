/*
 * Reports on every scroll how much of the list's bottom item is visible, as a fraction from 0 to
 * 1. attachScrollFade uses that fraction to show circularButton only above 0.95, and does nothing
 * when displayCb is false.
 */
package com.synevik.library.utils.extensions

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.disableItemAnimations() {
    itemAnimator = null
}

internal fun RecyclerView.attachScrollFade(
    circularButton: View?,
    displayCb: Boolean,
) {
    addScrollProgressListener { progress ->
        if (!displayCb) return@addScrollProgressListener

        circularButton?.visibility =
            when {
                progress > .95f -> View.VISIBLE
                else -> View.GONE
            }
    }
}

internal fun RecyclerView.addScrollProgressListener(progress: (Float) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Requires a LinearLayoutManager. The bottom item is position 0 in a reversed layout,
            // and the last adapter position otherwise.
            val manager = layoutManager as LinearLayoutManager
            val bottomView = if (manager.reverseLayout) {
                manager.findViewByPosition(0)
            } else {
                manager.findViewByPosition(adapter?.itemCount?.minus(1) ?: 0)
            }
            bottomView?.let {
                val offsets = Rect()
                getHitRect(offsets)
                it.getLocalVisibleRect(offsets)

                // The visible bottom edge is divided by the item's height: 90 px showing of a 100
                // px item gives 0.9, which still hides the button. If the item is not laid out, 0
                // is reported.
                val percent = offsets.bottom.toFloat() / it.height.toFloat()
                progress.invoke(percent.coerceIn(0f, 1f))
            } ?: progress.invoke(0f)
        }
    })
}
