/*
 * Installs a LinkMovementMethod subclass that finds the URLSpan under a touch and turns taps and
 * long presses into Link values. A DOWN on a link posts a long-press runnable to the main looper,
 * and UP or CANCEL removes it. UP fires onClick only if no long press fired and the finger lifts
 * over the same span. pressed, longPressed and longPress carry this state from one event to the
 * next.
 */
package com.synevik.library.utils.extensions

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import android.text.method.LinkMovementMethod
import com.synevik.library.utils.uri.Link

/** A link target as its kind: mailto: an email, tel: a phone number, anything else the web. */
internal fun String.toLink(): Link = when {
    startsWith("mailto:", ignoreCase = true) -> Link.Email(substringAfter(':'))
    startsWith("tel:", ignoreCase = true) -> Link.Phone(substringAfter(':'))
    else -> Link.Web(this)
}

/**
 * Makes the text's links answer touches: a tap on one calls onClick, a long press onLongClick. Each
 * touch first reports onOptionsChanged(false), and onOptionsChanged(true) once a long press took a link.
 */
internal fun TextView.setupTextLinks(
    onClick: (Link) -> Unit,
    onLongClick: (Link) -> Unit,
    onOptionsChanged: (Boolean) -> Unit
) {
    // Replaces any movement method the TextView already had.
    movementMethod = LinkTouchMethod(onClick, onLongClick, onOptionsChanged)
    linksClickable = true
}

/** Taps and long presses on the text's links go to onClick and onLongClick. */
internal fun TextView.setLinkListeners(onClick: (Link) -> Unit, onLongClick: (Link) -> Unit) =
    setupTextLinks(onClick, onLongClick) {}

private class LinkTouchMethod(
    private val onClick: (Link) -> Unit,
    private val onLongClick: (Link) -> Unit,
    private val onOptionsChanged: (Boolean) -> Unit
) : LinkMovementMethod() {
    private var pressed: URLSpan? = null
    private var longPressed = false
    private var longPress: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onOptionsChanged(false)
                longPressed = false
                // A touch outside any link returns false and leaves the touch to the TextView.
                pressed = spanAt(widget, buffer, event) ?: return false
                val span = pressed
                longPress = Runnable {
                    // The identity check makes the runnable do nothing if UP, CANCEL or a new DOWN
                    // has since cleared or replaced pressed.
                    if (span != null && pressed === span) {
                        longPressed = true
                        onOptionsChanged(true)
                        onLongClick(span.url.toLink())
                    }
                }.also { handler.postDelayed(it, ViewConfiguration.getLongPressTimeout().toLong()) }
                return true
            }
            MotionEvent.ACTION_UP -> {
                longPress?.let(handler::removeCallbacks)
                val span = pressed
                pressed = null
                // Lifting off the span, or after a long press, gives no click, but the event is
                // still consumed.
                if (span != null && !longPressed && spanAt(widget, buffer, event) === span) onClick(span.url.toLink())
                return span != null
            }
            MotionEvent.ACTION_CANCEL -> {
                longPress?.let(handler::removeCallbacks)
                pressed = null
            }
        }
        // MOVE events are consumed only while a link is held.
        return pressed != null
    }

    private fun spanAt(widget: TextView, buffer: Spannable, event: MotionEvent): URLSpan? {
        val layout = widget.layout ?: return null
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        // A touch past the end of the line's text finds no link, rather than snapping to the
        // line's last character.
        if (x > layout.getLineMax(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        // When spans overlap, only the first one found is used.
        return buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
    }
}
