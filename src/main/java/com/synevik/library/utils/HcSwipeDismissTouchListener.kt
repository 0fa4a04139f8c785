/*
 * Handles one gesture at a time. On ACTION_DOWN it records the start x and, only if canDismiss
 * allows it, obtains a VelocityTracker; every later event is ignored while no tracker exists.
 * Moving past the touch slop turns swiping on, which makes the view follow the finger and fade. On
 * UP the listener chooses between dismissing and snapping back, and reset then recycles the
 * tracker. Until swiping starts it returns false, which is how clicks still reach the view.
 */
package com.synevik.library.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Lets a view be swiped sideways out of sight. Past half its width, or on a fling, it slides out and
 * callbacks.onDismiss(view, token) is called; otherwise it slides back. Clicks still reach the view.
 */
internal class HcSwipeDismissTouchListener(
    private val view: View,
    private val token: Any?,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {

    interface DismissCallbacks {
        fun canDismiss(token: Any?): Boolean
        fun onDismiss(view: View, token: Any?)
    }

    private val config = ViewConfiguration.get(view.context)
    private val slop = config.scaledTouchSlop
    private val minFling = config.scaledMinimumFlingVelocity
    private val duration = view.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    private var downX = 0f
    private var swiping = false
    private var tracker: VelocityTracker? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        event.offsetLocation(v.translationX, 0f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                // Without a tracker, every later event of this gesture returns false, so the view
                // cannot be swiped.
                if (callbacks.canDismiss(token)) tracker = VelocityTracker.obtain().also { it.addMovement(event) }
                // Not consuming the down event lets the view still receive its click.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val t = tracker ?: return false
                t.addMovement(event)
                val dx = event.rawX - downX
                if (abs(dx) > slop) {
                    swiping = true
                    // Stops a scrolling parent from taking over the gesture once it is clearly
                    // horizontal.
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (swiping) {
                    v.translationX = dx
                    // The view fades twice as fast as it moves: with width 400 and dx 100, alpha
                    // is 1 - 200/400 = 0.5, and it reaches 0 at half the width.
                    v.alpha = (1f - 2f * abs(dx) / v.width).coerceIn(0f, 1f)
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                val t = tracker ?: return false
                val dx = event.rawX - downX
                t.addMovement(event)
                // 1000 gives the velocity in pixels per second.
                t.computeCurrentVelocity(1000)
                val vx = t.xVelocity
                // A fling only counts in the drag's direction. For example, dx -150 with vx -900
                // above minFling dismisses, while the same speed backwards does not.
                val dismiss = swiping && (abs(dx) > v.width / 2 || (abs(vx) > minFling && (vx < 0) == (dx < 0)))
                if (dismiss) {
                    // The view slides a full width out on the side it was dragged to, and
                    // onDismiss runs only when that animation ends.
                    v.animate().translationX(if (dx > 0) v.width.toFloat() else -v.width.toFloat()).alpha(0f)
                        .setDuration(duration).setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                callbacks.onDismiss(view, token)
                            }
                        })
                } else if (swiping) {
                    // setListener(null) clears the end listener that an earlier dismiss animation
                    // may have left on the animator.
                    v.animate().translationX(0f).alpha(1f).setDuration(duration).setListener(null)
                }
                // Read before reset, which clears swiping.
                val consumed = swiping
                reset()
                return consumed
            }
            MotionEvent.ACTION_CANCEL -> {
                // On cancel the view always snaps back and fades in again, whatever was dragged.
                v.animate().translationX(0f).alpha(1f).setDuration(duration).setListener(null)
                reset()
            }
        }
        return false
    }

    private fun reset() {
        tracker?.recycle()
        tracker = null
        swiping = false
    }
}
