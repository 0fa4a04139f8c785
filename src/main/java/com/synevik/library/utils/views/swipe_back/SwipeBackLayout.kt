package com.synevik.library.utils.views.swipe_back

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Holds one content view that can be dragged away: from the drag edge (EDGE), up or down (VERTICAL)
 * or sideways (HORIZONTAL). Let go past a third of the view, or flung, the content leaves and the
 * listener's onSwipeBack is called; otherwise it settles back.
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    enum class DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    enum class DragDirectMode { EDGE, VERTICAL, HORIZONTAL }

    interface SwipeBackListener {
        fun onSwipeBack(edge: DragEdge) {}
        fun onSwipeProgress(progress: Float, secondaryProgress: Float) {}
        fun onSwipeScrolled(offset: Float, percent: Float) {}
        fun onSwipeEdgeSelected(dragEdge: DragEdge) {}
    }

    private var dragEdge = DragEdge.TOP
    private var mode = DragDirectMode.EDGE
    private var listener: SwipeBackListener? = null
    private var finishing = false
    private val helper = ViewDragHelper.create(this, 1f, DragCallback())

    fun setDragEdge(edge: DragEdge) {
        dragEdge = edge
        listener?.onSwipeEdgeSelected(edge)
    }

    fun setDragDirectMode(mode: DragDirectMode) {
        this.mode = mode
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener?) {
        this.listener = listener
    }

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    private val horizontal: Boolean
        get() = when (mode) {
            DragDirectMode.HORIZONTAL -> true
            DragDirectMode.VERTICAL -> false
            DragDirectMode.EDGE -> dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        content?.measure(
            MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = content ?: return
        // while dragged or settling the content keeps its place
        val dragged = helper.viewDragState != ViewDragHelper.STATE_IDLE
        val left = if (dragged) child.left else paddingLeft
        val top = if (dragged) child.top else paddingTop
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        try { helper.shouldInterceptTouchEvent(ev) } catch (e: IllegalArgumentException) { false }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        helper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (helper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child == content && !finishing

        override fun getViewHorizontalDragRange(child: View) = if (horizontal) width else 0

        override fun getViewVerticalDragRange(child: View) = if (horizontal) 0 else height

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = when {
            !horizontal -> paddingLeft
            mode == DragDirectMode.EDGE && dragEdge == DragEdge.LEFT -> left.coerceIn(paddingLeft, width)
            mode == DragDirectMode.EDGE -> left.coerceIn(-width, paddingLeft)
            else -> left.coerceIn(-width, width)
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = when {
            horizontal -> paddingTop
            mode == DragDirectMode.EDGE && dragEdge == DragEdge.TOP -> top.coerceIn(paddingTop, height)
            mode == DragDirectMode.EDGE -> top.coerceIn(-height, paddingTop)
            else -> top.coerceIn(-height, height)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val offset = if (horizontal) left - paddingLeft else top - paddingTop
            val range = (if (horizontal) width else height).coerceAtLeast(1)
            val percent = (abs(offset).toFloat() / range).coerceIn(0f, 1f)
            listener?.onSwipeScrolled(offset.toFloat(), percent)
            listener?.onSwipeProgress(percent, (percent * 3f).coerceAtMost(1f))
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val offset = if (horizontal) releasedChild.left - paddingLeft else releasedChild.top - paddingTop
            val velocity = if (horizontal) xvel else yvel
            val range = if (horizontal) width else height
            val flung = abs(velocity) > helper.minVelocity * 4 && (velocity > 0) == (offset > 0) && offset != 0
            finishing = abs(offset) > range / 3 || flung
            val target = if (!finishing) 0 else if (offset > 0) range else -range
            if (horizontal) helper.settleCapturedViewAt(paddingLeft + target, paddingTop)
            else helper.settleCapturedViewAt(paddingLeft, paddingTop + target)
            invalidate()
        }

        override fun onViewDragStateChanged(state: Int) {
            val child = content ?: return
            if (state == ViewDragHelper.STATE_IDLE && finishing) {
                finishing = false
                val offset = if (horizontal) child.left - paddingLeft else child.top - paddingTop
                if (offset != 0) listener?.onSwipeBack(edgeOf(offset))
            }
        }
    }

    private fun edgeOf(offset: Int) = when {
        horizontal -> if (offset > 0) DragEdge.LEFT else DragEdge.RIGHT
        else -> if (offset > 0) DragEdge.TOP else DragEdge.BOTTOM
    }
}
