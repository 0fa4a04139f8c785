/*
 * Checks two chat-list helpers against Robolectric's main looper, where delayed work runs only
 * when idleFor advances the clock. ChatsThresholdWarden reports through its callback whether a
 * chat may be created under a threshold. ChatsUpdatesDelegate reports count changes and delayed
 * chat updates through its listener.
 */
package com.synevik.library.ui.screens.chats_list

import android.os.Looper
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.logger.HcLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatCreationLimitTest {

    @Test
    fun aThresholdLocksCreationUntilItsTimeRunsOut() {
        val states = mutableListOf<Boolean>()
        val warden = ChatsThresholdWarden({ states += it }, HcLogger())

        // No threshold reports true. A threshold with messageCount 0 and 3000 ms reports false,
        // and it still holds 2000 ms later.
        warden.handleChatCreationThreshold(null)
        warden.handleChatCreationThreshold(ChatCreationThreshold(messageCount = 0, durationMillis = 3000))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(listOf(true, false), states)

        // At 3500 ms in total the 3000 ms have run out, so true is reported again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(listOf(true, false, true), states)

        // After cancelTimer no further state arrives, even 5000 ms later.
        warden.handleChatCreationThreshold(ChatCreationThreshold(messageCount = 1, durationMillis = 3000))
        warden.cancelTimer()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        assertEquals(listOf(true, false, true, false), states)
    }

    @Test
    fun onlyChatsTheCustomerStartedCountTowardsTheLimit() {
        val counts = mutableListOf<Pair<Long, List<Long>>>()
        val updated = mutableListOf<Int>()
        val delegate = ChatsUpdatesDelegate(object : ChatsUpdatesDelegate.Listener {
            override fun onChatUpdated(chat: ChatData) { updated += chat.id }
            override fun onChatNotFound(chat: ChatData) {}
            override fun onChatRemoved(chat: ChatData) {}
            override fun onChatsCountChanged(latestCreatedAt: Long, chats: List<Long>) { counts += latestCreatedAt to chats }
        }, HcLogger())
        val byCustomer = ChatData.CreatedWith.CUSTOMER_MESSAGE

        // Chat 2 was started by an agent, so only times 1000 and 5000 count and the latest is
        // 5000. The list is sorted because its order is not fixed.
        delegate.setChats(listOf(
            ChatData(id = 1, createdAt = 1000, createdWith = byCustomer),
            ChatData(id = 2, createdAt = 9000, createdWith = ChatData.CreatedWith.AGENT_MESSAGE),
            ChatData(id = 3, createdAt = 5000, createdWith = byCustomer),
        ))
        assertEquals(5000L to listOf(1000L, 5000L), counts.last().first to counts.last().second.sorted())

        // A burst of updates to a new chat is delivered once, after the wait
        delegate.addOrUpdateChat(ChatData(id = 4, createdAt = 7000, createdWith = byCustomer))
        delegate.addOrUpdateChat(ChatData(id = 4, createdWith = byCustomer))
        // After 600 ms both updates to chat 4 yield a single onChatUpdated, and 7000 becomes the
        // latest creation time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(listOf(4), updated)
        assertEquals(7000L, counts.last().first)

        // Removing chat 4 brings the latest back to chat 3's 5000.
        delegate.removeChat(ChatData(id = 4))
        assertEquals(5000L, counts.last().first)
    }
}
