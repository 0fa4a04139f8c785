/*
 * Renders message parts in an HcMessageView for the outgoing and the incoming side. It checks that
 * each part gets its own child view, that the text colour depends on the side, and that a missing
 * or empty list of parts leaves the view with no children.
 */
package com.synevik.library.utils.views.messages

import android.view.ContextThemeWrapper
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HcMessageViewTest {

    /**
     * The view is built in a context themed with R.style.e.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.e)
    private val themeController = ThemeController(context, object : ThemeController.DefaultThemeProvider {})

    /**
     * author and the theme are set before setMessages, so the views built for the parts take that
     * side's colours.
     */
    private fun messageView(outgoing: Boolean, parts: List<MessagePart>?) = HcMessageView(context, null).apply {
        author = outgoing
        onThemeChanged(themeController)
        setMessages(parts, "cid-1")
    }

    @Test
    fun eachPartOfAMessageGetsItsViewInTheSidesColours() {
        val parts = listOf(MessagePart.Text(richValue = "hello"), MessagePart.Code("x = 1"))
        val outgoing = messageView(true, parts)
        val incoming = messageView(false, parts)

        assertEquals(2, outgoing.childCount)
        val text = outgoing.getChildAt(0).findViewById<TextView>(R.id.message_text)!!
        assertEquals("hello", text.text.toString())
        assertEquals("x = 1", outgoing.getChildAt(1).findViewById<TextView>(R.id.hcCode)!!.text.toString())
        // The outgoing text colour is expected to equal the backgroundColor from the outgoing
        // message theme.
        assertEquals(themeController.getMessageTheme(true).backgroundColor, text.currentTextColor)
        assertNotEquals(text.currentTextColor,
            incoming.getChildAt(0).findViewById<TextView>(R.id.message_text)!!.currentTextColor)
    }

    @Test
    fun aMessageWithoutPartsShowsNothing() {
        // A null list and an empty list both leave the view with no children.
        assertEquals(0, messageView(true, null).childCount)
        assertEquals(0, messageView(true, emptyList()).childCount)
    }
}
