/*
 * Fragment version of the swipe-back wrapper. onCreateView inflates contentLayoutId into a lazily
 * built SwipeBackLayout. It returns a new FrameLayout that stacks a full-size shadow ImageView
 * beneath that layout. Swipe progress fades the shadow, and edge selections are forwarded to the
 * overridable onDragEdgeChanged hook.
 */
package com.synevik.library.utils.views.swipe_back

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.synevik.library.R

abstract class SwipeBackFragment : Fragment(), SwipeBackLayout.SwipeBackListener {

    companion object {
        private val defaultDragEdge =
            SwipeBackLayout.DragEdge.LEFT
    }

    /** The subclass's content layout, set before onCreateView. */
    protected var contentLayoutId = 0

    /**
     * Both lazy views need an attached context, and the !! throws if one is first touched while
     * the fragment is detached.
     */
    private val ivShadow: ImageView by lazy {
        ImageView(context).apply {
            setBackgroundColor(ContextCompat.getColor(this@SwipeBackFragment.context!!, R.color.swipe_back_shadow))
        }
    }

    private val swipeBackLayout: SwipeBackLayout by lazy {
        SwipeBackLayout(context!!).apply {
            setDragEdge(defaultDragEdge)
            setOnSwipeBackListener(this@SwipeBackFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var childView: View? = null
        // If contentLayoutId is left at 0, nothing is inflated and the swipe layout gets no new
        // content.
        if (this.contentLayoutId != 0) {
            childView = inflater.inflate(this.contentLayoutId, null, false)
        }
        if (childView != null) {
            swipeBackLayout.addView(childView)
        }
        (ivShadow.parent as? ViewGroup)?.removeView(ivShadow)
        (swipeBackLayout.parent as? ViewGroup)?.removeView(swipeBackLayout)
        // The lazy shadow and swipe views outlive a destroyed view hierarchy, so they are first
        // detached from any old parent before joining this fresh frame.
        return FrameLayout(context!!).apply {
            addView(
                ivShadow,
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            addView(swipeBackLayout)
        }
    }

    override fun onSwipeEdgeSelected(dragEdge: SwipeBackLayout.DragEdge) {
        onDragEdgeChanged(dragEdge)
    }

    open fun onDragEdgeChanged(dragEdge: SwipeBackLayout.DragEdge) {

    }

    override fun onSwipeScrolled(offset: Float, percent: Float) {
        // Same fade as the activity: percent 1 leaves the shadow fully transparent.
        ivShadow.alpha = 1 - percent
    }

}
