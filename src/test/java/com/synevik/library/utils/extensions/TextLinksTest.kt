/*
 * Checks the click, long-click and third callback that setupTextLinks wires into a TextView. Each
 * view holds one text that is entirely one URLSpan, or none, and is measured and laid out so
 * touches can be hit-tested. Touches are dispatched one pixel inside the text area, so they always
 * land on the link. Results are collected in the three lists.
 */
package com.synevik.library.utils.extensions

import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.synevik.library.utils.uri.Link
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TextLinksTest {

    /**
     * The lists collect across all views built in a test, so the order in each list follows the
     * order of the touches.
     */
    private val clicks = mutableListOf<Link>()
    private val longClicks = mutableListOf<Link>()
    private val options = mutableListOf<Boolean>()

    /** A text that is all one link (or no link), with the links set up. */
    private fun textView(url: String?): TextView {
        val text = SpannableString("the link")
        // The span covers the whole text, so any touch on the text lands on the link.
        if (url != null) text.setSpan(URLSpan(url), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return TextView(RuntimeEnvironment.getApplication()).apply {
            this.text = text
            setupTextLinks({ clicks += it }, { longClicks += it }, { options += it })
            // Without a measure and layout the text has no layout to map a touch position to a
            // character.
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
            layout(0, 0, measuredWidth, measuredHeight)
        }
    }

    private fun TextView.touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        // One pixel past the left and top padding puts the touch on the first character.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1f + totalPaddingLeft, 1f + totalPaddingTop, 0))
    }

    private fun TextView.tap() {
        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
    }

    @Test
    fun tapsGiveTheLinkByItsKind() {
        // The null case makes a view with no link, so only three clicks are expected.
        listOf("mailto:a@example.com", "tel:+100", "https://example.com", null).forEach { textView(it).tap() }

        assertEquals(listOf(Link.Email::class.java, Link.Phone::class.java, Link.Web::class.java), clicks.map { it.javaClass })
        assertEquals(listOf("a@example.com", "+100", "https://example.com"), clicks.map { it.value })
        assertTrue(longClicks.isEmpty())
    }

    @Test
    fun aLongPressGivesTheLinkToTheLongClickAndNoTap() {
        val view = textView("https://example.com")
        view.touch(MotionEvent.ACTION_DOWN)
        // Advancing the main looper past the long-press timeout lets the long-press callback fire
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
        view.touch(MotionEvent.ACTION_UP)

        assertEquals(listOf("https://example.com"), longClicks.map { it.value })
        assertTrue(clicks.isEmpty())
        // The third callback receives false and then true during this press.
        assertEquals(listOf(false, true), options)
    }
}
