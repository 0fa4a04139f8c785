/*
 * Drives the remote repository and the chat API against the ChatStack server, running suspending
 * calls in runBlocking. The tests cover registering a device for a user, creating a chat with its
 * first message, searching chats, paging messages, listing knowledge base categories and
 * refreshing an expired access token. stack.remote and stack.hcApi reach one server, so a chat
 * created through one is read back through the other. The server is closed after every test.
 */
package com.synevik.library.repository.remote

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.ChatStack
import com.synevik.library.repository.models.remote.customer.NDeviceCustomer
import com.synevik.library.repository.models.remote.customer.NDeviceData
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.customer.NDeviceRelationships
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteRepositoryTest {
    /**
     * Each test instance gets a new stack, and with it a new server and a new token store.
     */
    private val stack = ChatStack()

    @After
    fun stop() = stack.server.close()

    /**
     * Every message is sent as the customer with type "message".
     */
    private fun message(text: String) = MessageSendModel(text = text, type = "message", from = "customer")

    @Test
    fun registersADeviceAndItsFirstMessageCreatesTheChat() = runBlocking {
        val user = HCUser(userId = "42", name = "Ada")
        val device = stack.remote.registerDevice(NDeviceOut(NDeviceData(relationships = NDeviceRelationships(NDeviceCustomer(user)))))
        // The registration response includes the customer record among its included items, and it
        // must carry the user id given in NDeviceCustomer.
        assertEquals("42", device.included.single { it.type == "customers" }.attributes?.userId)

        val chat = stack.hcApi.createChatAsync(ChatOutModel(message("I need a loan"), null, null)).chat
        // The search finds exactly one chat, the one just created, and its last message is the
        // first message sent.
        val chats = stack.remote.searchChats(hashMapOf("limit" to 10, "offset" to 0, "orderBy" to "unread"))
        assertEquals(listOf(chat.id), chats.map { it.id })
        assertEquals("I need a loan", chats[0].lastMessage?.text)
    }

    @Test
    fun pagesTheMessagesBack() = runBlocking {
        val chat = stack.hcApi.createChatAsync(ChatOutModel(message("one"), null, null)).chat
        stack.hcApi.sendMessageAsync(chat.id, message("two"))
        stack.hcApi.sendMessageAsync(chat.id, message("three"))

        // Pages go from newest to oldest. With three messages, limit 2 and offset 0 give "three",
        // "two", and offset 2 gives "one".
        val newest = stack.remote.getChatMessages(chat.id, hashMapOf("limit" to 2, "offset" to 0)).messages
        val older = stack.remote.getChatMessages(chat.id, hashMapOf("limit" to 2, "offset" to 2)).messages
        assertEquals(listOf("three", "two"), newest.map { it.text })
        assertEquals(listOf("one"), older.map { it.text })
    }

    @Test
    fun listsTheKnowledgeBase() = runBlocking {
        assertEquals(listOf("Getting a loan", "Repaying"), stack.remote.getKbCategories("en").map { it.title })
    }

    @Test
    fun refreshesAnExpiredToken() = runBlocking {
        // A lifetime of 1 and a sleep of 2.1 seconds let the token run out before the next call.
        stack.server.tokenLifetime = 1
        // This first call signs in, so a token exists to record.
        stack.remote.getUnreadChatsCount()
        val first = stack.secure.accessToken!!.getToken()
        Thread.sleep(2100)

        // The call after expiry still succeeds. The server records exactly one refresh, and the
        // stored token changes.
        assertEquals(0, stack.remote.getUnreadChatsCount())
        assertEquals(1, stack.server.refreshCount)
        assertNotEquals(first, stack.secure.accessToken!!.getToken())
    }
}
