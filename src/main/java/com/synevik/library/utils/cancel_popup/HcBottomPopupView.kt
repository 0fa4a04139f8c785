/*
 * A toast-like popup that starts hidden and appears with an optional icon and text when show is
 * called. It hides itself after hideDelay through a main-looper Handler, and a tap hides it early
 * and runs the caller's close callback. Colours come from the setters, or from the active theme
 * when ThemeController notifies this view as a listener.
 */
package com.synevik.library.utils.cancel_popup

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.hideAnimated
import com.synevik.library.utils.extensions.showAnimated
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

class HcBottomPopupView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet), ThemeController.Listener {

    /**
     * When inflate is given a non-null root it attaches the layout to that root and returns the
     * root, so contentView is this popup itself and its click listener covers the whole popup.
     */
    private val contentView = LayoutInflater.from(context).inflate(R.layout.b0, this)

    /**
     * Because the handler is bound to the main looper, hide always runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Hides the popup automatically once hideDelay has passed
    private val hideRunnable = Runnable { hide() }
    /**
     * The delay is in milliseconds and is read on each show, so a change takes effect from the
     * next show onward.
     */
    var hideDelay = 2000L

    init {
        visibility = GONE
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun getIconView(): ImageView = contentView.findViewById<ImageView>(R.id.g1)!!
    private fun getTextView(): TextView = contentView.findViewById<TextView>(R.id.p2)!!

    fun show(
        iconResId: Int? = null,
        text: CharSequence? = null,
        onClose: (() -> Unit)? = null
    ) {
        // The 10dp corner radius is converted to pixels and applied again on every show.
        with(contentView.findViewById<HcOptRoundCardView>(R.id.U)!!) {
            radius = context.dpToPx(10f).toFloat()
            applyRadius()
        }

        // Each show replaces the listener, so a tap runs only the onClose passed to the latest
        // show.
        contentView.setOnClickListener {
            onClose?.invoke()
            hide()
            handler.removeCallbacks(hideRunnable)
        }

        iconResId?.let { getIconView().setImageResource(it) }
        getIconView().visibility = if (iconResId == null) GONE else VISIBLE

        // A null text leaves the previous text on screen rather than clearing it.
        text?.let { getTextView().text = text }

        showAnimated()
        // Removing the pending hide before posting a new one restarts the countdown: a show at 0
        // ms followed by another at 1500 ms hides the popup at 3500 ms, not at 2000 ms.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, hideDelay)
    }

    fun hide() {
        hideAnimated()
        // Passing null removes every pending callback and message on this handler, including the
        // automatic hide.
        handler.removeCallbacksAndMessages(null)
    }

    fun setBackGroundColor(@ColorInt color: Int) {
        contentView.findViewById<HcOptRoundCardView>(R.id.U)!!.setCardBackgroundColor(color)
    }

    fun setIconColor(@ColorInt color: Int) {
        contentView.findViewById<ImageView>(R.id.g1)!!.setColorFilter(
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        )
    }

    fun setTextColor(@ColorInt color: Int) {
        contentView.findViewById<TextView>(R.id.p2)!!.setTextColor(color)
    }

    /** Takes the colours of the theme's system alerts. */
    override fun onThemeChanged(themeController: ThemeController) {
        setBackGroundColor(themeController.getThemeColor("systemAlerts.backgroundColor"))
        setIconColor(themeController.getThemeColor("systemAlerts.messageTextColor"))
        setTextColor(themeController.getThemeColor("systemAlerts.messageTextColor"))
    }
}
