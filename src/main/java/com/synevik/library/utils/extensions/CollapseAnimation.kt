/*
 * An Animation that shrinks a view's height linearly from initialHeight toward zero as
 * interpolated time advances, then hides the view on the final frame.
 */
package com.synevik.library.utils.extensions

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(var view: View, val initialHeight: Int) : Animation() {

    override fun applyTransformation(
        interpolatedTime: Float,
        t: Transformation
    ) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            // Example: with initialHeight 200 at time 0.25 the height becomes 200 - 50 = 150.
            view.layoutParams.height =
                initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds() = true
}
