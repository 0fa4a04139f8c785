/*
 * Checks which tabs the support screen shows, and in what order, for each pair of chat limits put
 * into the server's seed. Each case starts a fresh run with its maxChats and chatLimitPerAgent and
 * opens the screen. It then waits for the expected first tab's fragment, checks that the bottom
 * bar is shown only when there are two tabs, and taps the second tab by its label.
 */
package com.synevik.library.ui.screens.main

import android.view.View
import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.ui.screens.chat.base.HcBaseChatsFragment
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseArticleFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner

/** The support screen's tabs as the application's chat limits order them (ChatViewType). */
@RunWith(ParameterizedRobolectricTestRunner::class)
class SupportScreenTabsTest(private val maxChats: Int, private val chatLimitPerAgent: Int, private val tabs: List<Class<out Fragment>>) {

    companion object {
        private val chats = HcBaseChatsFragment::class.java
        private val kb = HcKbBaseArticleFragment::class.java

        /**
         * Expected order per case: -1/-1 gives only the chats tab, 5/2 gives chats then knowledge
         * base, 5/0 gives knowledge base then chats, and 0/-1 gives only the knowledge base.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "maxChats {0}, per agent {1}")
        fun cases() = listOf(
            arrayOf(-1, -1, listOf(chats)),
            arrayOf(5, 2, listOf(chats, kb)),
            arrayOf(5, 0, listOf(kb, chats)),
            arrayOf(0, -1, listOf(kb)),
        )
    }

    /**
     * The seed lambda runs on the parsed seed.json before the server starts, so the limits are in
     * place when the library first reads the application.
     */
    private val run = SupportScreenRun(seed = {
        getAsJsonObject("application").addProperty("maxChats", maxChats)
        getAsJsonObject("application").addProperty("chatLimitPerAgent", chatLimitPerAgent)
    })

    @After
    fun close() = run.close()

    @Test
    fun theTabsFollowTheChatLimits() {
        val screen = run.open()
        // The last visible fragment with id R.id.j0 counts as the one shown, since earlier ones
        // can still be listed while a tab switch is in progress.
        fun shown() = screen.supportFragmentManager.fragments.lastOrNull { it.isVisible && it.id == R.id.j0 }?.javaClass
        waitUntil("the first tab's screen") { shown() == tabs[0] }

        val bar = screen.requireViewById<View>(R.id.navigationChatKb)
        assertEquals(tabs.size > 1, bar.isShown)
        if (tabs.size > 1) {
            // The label to tap depends on which fragment class the second tab should be, so the
            // same tap works for both orders.
            val label = if (tabs[1] == chats) R.string.O0 else R.string.P0
            tapText(bar, screen.getString(label))
            waitUntil("the second tab's screen") { shown() == tabs[1] }
        }
    }
}
