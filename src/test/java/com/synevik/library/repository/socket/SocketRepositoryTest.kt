/*
 * Checks that an event the server pushes over the socket comes out of
 * SocketRepository.socketEvents as a NewMessage. The test signs the device in through a REST call,
 * starts collecting events, connects the socket and polls until it reports connected. It then
 * creates a chat and has the server say a message in it. The collected event must carry that
 * chat's id and text, and the test disconnects at the end.
 */
package com.synevik.library.repository.socket

import com.google.gson.JsonObject
import com.synevik.library.repository.ChatStack
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocketRepositoryTest {
    private val stack = ChatStack()

    @After
    fun stop() = stack.server.close()

    @Test
    fun anEventFromTheSocketReachesSocketEvents() = runBlocking {
        // The socket is built after the REST call, so a token exists when it connects.
        stack.remote.getUnreadChatsCount() // signs the device in
        val socket = stack.socket()
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is subscribed
        // before connect and cannot miss an event emitted later.
        val newMessage = async(start = CoroutineStart.UNDISPATCHED) {
            socket.socketEvents.filterIsInstance<SocketRepository.SocketEvent.NewMessage>().first()
        }
        socket.connect()
        // isConnected is polled every 20 ms, and the test fails after five seconds.
        withTimeout(5_000) { while (!socket.isConnected()) delay(20) }

        val chat = stack.hcApi.createChatAsync(ChatOutModel(MessageSendModel(text = "hello", from = "customer"), null, null)).chat
        stack.server.say(chat.id, JsonObject().apply { addProperty("text", "Hi, how can I help?") })
        // Waiting on the collector is bounded too, so a lost event fails the test instead of
        // hanging it.
        val event = withTimeout(5_000) { newMessage.await() }
        assertEquals(chat.id, event.message.chatId)
        assertEquals("Hi, how can I help?", event.message.text)
        socket.disconnect()
    }
}
