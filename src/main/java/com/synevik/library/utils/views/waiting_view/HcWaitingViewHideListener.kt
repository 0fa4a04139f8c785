/*
 * Hides an HcWaitingView by setting it to GONE when an animation ends; the other callbacks do
 * nothing. view must be assigned before then, or the end callback throws.
 */
package com.synevik.library.utils.views.waiting_view

import android.animation.Animator
import android.view.View

internal class HcWaitingViewHideListener : Animator.AnimatorListener {
    lateinit var view: HcWaitingView

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
