/*
 * Wraps an activity's layout in a swipe-back container. setContentView installs a RelativeLayout
 * holding a full-size shadow ImageView under a SwipeBackLayout, then inflates the given layout
 * into the SwipeBackLayout. Swipe progress reported by that layout fades the shadow and calls the
 * onSwipeBackStart hook.
 */
package com.synevik.library.utils.views.swipe_back

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.synevik.library.R

internal abstract class SwipeBackActivity : AppCompatActivity(), SwipeBackLayout.SwipeBackListener {

    companion object {
        private val defaultDragEdge =
            SwipeBackLayout.DragEdge.LEFT
    }

    private val swipeBackLayout : SwipeBackLayout by lazy {
        SwipeBackLayout(this).apply {
            setDragEdge(defaultDragEdge)
            setOnSwipeBackListener(this@SwipeBackActivity)
        }
    }
    private val ivShadow : ImageView by lazy {
        ImageView(this).apply {
            setBackgroundColor(ContextCompat.getColor(this@SwipeBackActivity, R.color.swipe_back_shadow))
        }
    }
    private val container : RelativeLayout by lazy {
        RelativeLayout(this).apply {
            addView(ivShadow,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            addView(swipeBackLayout)
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(container)
        val view = LayoutInflater.from(this)
                .inflate(layoutResID, null)
            swipeBackLayout.addView(view)
        }

    override fun onSwipeScrolled(offset: Float, percent: Float) {
        // The shadow fades as the swipe advances: for example, percent 0.25 gives alpha 0.75.
        ivShadow.alpha = 1f - percent
        // This fires on every scroll callback with positive progress, not only the first one.
        if (percent > 0f) {
            onSwipeBackStart()
        }
    }

    open fun onSwipeBackStart() {}
}
