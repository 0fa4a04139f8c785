/*
 * Measures the soft keyboard by opening an invisible popup over a parent view and watching how far
 * the popup window's visible bottom shrinks. The popup is zero pixels wide and full height with
 * SOFT_INPUT_ADJUST_RESIZE, so the input method resizes it. Every global layout of its content
 * runs notifyKeyboardHeight, which passes a height, an open flag and an orientation flag to the
 * listener. dispose ends this, and nothing is reported after it.
 */
package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import java.lang.ref.WeakReference

internal class KeyboardHeightProvider(
    context: Context?,
    private val windowManager: WindowManager,
    parentView: WeakReference<View>,
    private var listener: KeyboardHeightListener?
) : PopupWindow(context) {

    /**
     * Largest visible bottom seen so far, taken as the bottom with no keyboard; it starts at 0, so
     * the first reading sets it and reports 0.
     */
    private var maxBottom = 0
    private val contentView: WeakReference<View> = WeakReference(LinearLayout(context))
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener?

    init {
        contentRoot?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleGlobalLayout() }
        contentRoot?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener!!)

        setContentView(contentRoot)
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // Anchors the popup at the top-left of the parent view's window; the view is read from the
        // weak reference at this moment.
        showAtLocation(parentView.get(), Gravity.NO_GRAVITY, 0, 0)
    }

    private fun handleGlobalLayout() {
        notifyKeyboardHeight()
    }

    private val contentRoot: View?
        get() = contentView.get()

    /**
     * Closes the popup and drops the layout listener and every reference, so no further heights
     * reach the listener.
     */
    fun dispose() {
        dismiss()
        contentRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        contentView.clear()
        globalLayoutListener = null
        listener = null
    }

    fun notifyKeyboardHeight() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        val rect = Rect()
        contentRoot?.getWindowVisibleDisplayFrame(rect)
        val visibleBottom = rect.bottom
        if (visibleBottom > maxBottom) {
            maxBottom = visibleBottom
        }
        // For example, a maxBottom of 2000 and a visibleBottom of 1200 give 800, reported as open;
        // a reading of 1950 gives 50, which the check below turns into 0, reported as closed.
        var keyboardHeight = maxBottom - visibleBottom
        // Small differences are treated as no keyboard
        if (keyboardHeight < 100) {
            keyboardHeight = 0
        }
        listener?.onKeyboardHeightChanged(
            keyboardHeight,
            keyboardHeight > 0,
            screenWidth > screenHeight
        )
    }

    fun interface KeyboardHeightListener {
        fun onKeyboardHeightChanged(height: Int, open: Boolean, isLandscape: Boolean)
    }
}
