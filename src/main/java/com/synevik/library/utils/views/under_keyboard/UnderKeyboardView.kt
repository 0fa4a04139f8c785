/*
 * Keeps a panel as tall as the soft keyboard, up to a cap, and shows it only while the keyboard is
 * open. On attach it builds a KeyboardHeightProvider on its root view, and on detach it disposes
 * that provider, so each attach gets a fresh one. Keyboard reports flow through the listener in
 * setRoot into visibility changes and setNewHeight, unless attachedToKeyboardEvents has been set
 * to false.
 */
package com.synevik.library.utils.views.under_keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.logger.logDebug
import java.lang.ref.WeakReference

internal open class UnderKeyboardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var chatRootLayout: View? = null
    /**
     * Last height applied, used as the fallback when a non-positive height arrives.
     */
    private var savedHeight: Int? = null
    private var keyboardProvider: KeyboardHeightProvider? = null
    private var attachedToKeyboardEvents = true

    private val defaultHeight: Int
        get() = context.dimenToPixelSize(250)

    init {
        if (layoutParams == null) {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, defaultHeight)
        }
        visibility = GONE
        setNewHeight(defaultHeight)
    }

    /**
     * Picks the height, caps it at dimenToPixelSize(250), and writes it to the layout params only
     * when it differs from the current height. With a cap of 600, a request of 800 yields 600, and
     * a request of 0 falls back to savedHeight or to the cap.
     */
    private fun setNewHeight(newHeight: Int) {
        val height = if (newHeight <= 0) {
            savedHeight ?: context.dimenToPixelSize(250)
        } else {
            newHeight
        }
        val newProposedHeight = minOf(height, context.dimenToPixelSize(250))
        if (this.height == newProposedHeight) {
            return
        }
        layoutParams =
            layoutParams?.apply {
                this.height = newProposedHeight
            } ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        savedHeight = newProposedHeight
    }

    fun releaseKeyboardProvider() {
        keyboardProvider?.dispose()
        keyboardProvider = null
        chatRootLayout = null
    }

    fun hide() {
        visibility = GONE
    }

    fun isAttachedToKeyboardEvents(): Boolean = attachedToKeyboardEvents

    fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    fun show() {
        visibility = VISIBLE
        // If the current height is 0, for instance before any layout has run, this falls back to
        // savedHeight.
        setNewHeight(height)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setRoot(
            rootView
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseKeyboardProvider()
    }

    fun setAttachedToKeyboardEvents(attachedToKeyboardEvents: Boolean) {
        this.attachedToKeyboardEvents = attachedToKeyboardEvents
    }

    fun setRoot(chatRootLayout: View) {
        this.chatRootLayout = chatRootLayout
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val provider = KeyboardHeightProvider(
            context,
            windowManager,
            WeakReference(chatRootLayout),
            object : KeyboardHeightProvider.KeyboardHeightListener {
                override fun onKeyboardHeightChanged(
                    height: Int,
                    open: Boolean,
                    isLandscape: Boolean
                ) {
                    // When events are switched off, reports are dropped and the view keeps its
                    // current visibility and height.
                    if (!isAttachedToKeyboardEvents()) {
                        return
                    }
                    logDebug(
                        "UnderKeyboardView",
                        "keyboardHeight: $height, keyboardOpen: $open, isLandscape: $isLandscape"
                    )
                    visibility = if (open) VISIBLE else GONE
                    if (open) {
                        setNewHeight(height)
                    }
                }
            })
        // Queues a first reading, so the panel reflects the keyboard state without waiting for a
        // layout change.
        post { provider.notifyKeyboardHeight() }
        keyboardProvider = provider
    }
}
