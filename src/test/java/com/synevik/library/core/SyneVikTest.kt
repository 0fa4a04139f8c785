/*
 * Robolectric tests of the SyneVik facade against a local ChatServer, covering initialisation,
 * user updates, messages, unread counts, events, logout, pushes and inline replies. start points
 * serverUrl at the server and registers receivers that collect the HC_STATE and HC_EVENTS local
 * broadcasts into states and events. Asynchronous results come back through Outcome callbacks or
 * are polled with await, which idles the main looper between checks. The server's query methods
 * then confirm what reached it.
 */
package com.synevik.library.core

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.app.RemoteInput
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import chatserver.ChatServer
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.di.serverUrl
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.ui.screens.main.dropLibrary
import com.synevik.library.utils.pingEnabled
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The facade's jobs, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SyneVikTest {
    private val server = ChatServer().start()
    private val context: Application = RuntimeEnvironment.getApplication()
    private val states = mutableListOf<SyneVik.State>()
    private val events = mutableListOf<Intent>()

    /** A call's outcome: the result (Unit for null) or the error message. */
    private class Outcome<T> : Callback<T> {
        // Volatile, so a write from another thread is visible to the test thread that polls these
        // fields.
        @Volatile var value: Any? = null
        @Volatile var error: String? = null
        // A null result becomes Unit, so await, which waits for a non-null value, still finishes.
        override fun onSuccess(result: T?) { value = result ?: Unit }
        override fun onError(message: String) { error = message }
    }

    @Before
    fun start() {
        dropLibrary()
        serverUrl = server.url
        pingEnabled = false
        // Robolectric empties the main looper between tests, and with it the reply to a font request an earlier
        // test left pending, which would hold every later request for that font (the notifications wait on it)
        (Class.forName("androidx.core.provider.FontRequestWorker").getDeclaredField("PENDING_REPLIES")
            .apply { isAccessible = true }.get(null) as androidx.collection.SimpleArrayMap<*, *>).clear()
        // Lets the push tests post notifications when the platform requires this permission.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val broadcasts = LocalBroadcastManager.getInstance(context)
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // Records every broadcast state in the order received, so a test can check the
                // exact sequence.
                states += intent.getSerializableExtra("HC_STATE_TYPE") as SyneVik.State
            }
        }, IntentFilter("HC_STATE"))
        broadcasts.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { events += intent }
        }, IntentFilter("HC_EVENTS"))
    }

    @After
    fun stop() {
        serverUrl = null
        server.close()
    }

    /**
     * Polls up to 400 times, 25 ms apart, about 10 seconds. It idles the main looper before each
     * check so posted work runs, and returns the first non-null value. Otherwise it fails, naming
     * what it was waiting for.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Finishes on a result. If the callback reported an error, it throws at once with the message
     * instead of waiting for the timeout.
     */
    private fun <T> Outcome<T>.await(what: String): Any = await(what) { value ?: error?.let { throw AssertionError("$what: $it") } }

    private fun initialise(user: HCUser = HCUser(userId = "42", name = "Ada"), secret: String = "secret"): SyneVik.State {
        SyneVik.initialize(context, "cashx", 1, secret, user)
        // Stops on READY or any error state, so a test that expects initialisation to fail also
        // returns quickly.
        return await("initialisation") { SyneVik.getState().takeIf { it == SyneVik.State.READY || it.isError } }
    }

    private fun customerId() = SyneVik.getUser()!!.serverId!!

    /** Sends [text] as the host would: the first message starts the customer's chat, the next go to it. */
    private fun sendMessage(text: String): Int {
        val outcome = Outcome<Any>()
        // A non-null chat URL means a chat exists. Only then does the send callback report.
        // Otherwise the test waits for the URL the new chat produces.
        val hasChat = SyneVik.viewModel!!.buildChatUrl() != null
        SyneVik.sendMessage(text, callback = outcome)
        if (hasChat) outcome.await("message sent") else await("chat started") { SyneVik.viewModel!!.buildChatUrl() }
        // Returns the newest chat id the server holds for this customer.
        return server.chatIds(customerId()).last()
    }

    private fun texts(chatId: Int) = server.messagesOf(chatId).map { it["text"].asString.trim() }

    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.setupService(HCFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("cashx@fcm").setData(mapOf(*data)).build())
    }

    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun initialiseRegistersTheUserAndIsReady() {
        assertEquals(SyneVik.State.READY, initialise())
        await("the READY broadcast") { states.lastOrNull()?.takeIf { it == SyneVik.State.READY } }
        // Exactly LOADING then READY, so initialisation broadcasts no other state on the way.
        assertEquals(listOf(SyneVik.State.LOADING, SyneVik.State.READY), states)
        assertEquals("42", SyneVik.getUser()!!.userId)
    }

    @Test
    fun updateUserReachesTheServer() {
        initialise()
        val outcome = Outcome<Any>()
        SyneVik.updateUser(HCUser(userId = "42", email = "ada@cashx.example"), callback = outcome)
        outcome.await("user updated")
        // the stored user is what the server now holds for the customer
        assertEquals("ada@cashx.example", SyneVik.getUser()!!.email)
        assertEquals("Ada", SyneVik.getUser()!!.name)
    }

    @Test
    fun sendMessageWithoutAScreenStartsAChatOnTheServer() {
        initialise()
        val chatId = sendMessage("Where is my loan?")
        sendMessage("It was approved yesterday")
        // The second message joins the first chat, leaving the server with a single chat for the
        // customer.
        assertEquals(listOf(chatId), server.chatIds(customerId()))
        assertEquals(listOf("Where is my loan?", "It was approved yesterday"), texts(chatId))
        assertTrue(events.any { it.getSerializableExtra("HC_EVENT_TYPE") == SyneVik.Event.MESSAGE_SENDING })
    }

    @Test
    fun unreadCountCountsTheChatAnAgentAnswered() {
        initialise()
        val chatId = sendMessage("Hello")
        // An agent's message leaves the customer's chat unread, so the count is one.
        server.say(chatId, JsonObject().apply { addProperty("text", "Hello, how can I help?") })
        val count = Outcome<Int>().also { SyneVik.getUnreadChatsCount(it) }.await("unread count")
        assertEquals(1, count)
    }

    @Test
    fun trackEventReachesTheServer() {
        initialise()
        sendMessage("Hello")
        Outcome<Any>().also { SyneVik.trackEvent("loan_viewed", mapOf("amount" to 5000), it) }.await("event tracked")
        val event = server.events(customerId()).single()
        assertEquals("loan_viewed", event["name"].asString)
    }

    @Test
    fun logoutForgetsTheUser() {
        initialise()
        Outcome<Any>().also { SyneVik.logout(it) }.await("logged out")
        assertEquals(null, SyneVik.getUser())
        assertEquals(SyneVik.State.READY, SyneVik.getState())
    }

    @Test
    fun sdkPushBecomesANotificationThatOpensTheChat() {
        initialise()
        // Data naming the organisation marks this as an SDK push. Its :tada: shortcode is shown as
        // the emoji in the notification text.
        push("organization" to "cashx", "chatId" to "7", "text" to "Your loan is paid :tada:", "authorName" to "Grace")
        val notification = await("notification") { notifications().firstOrNull() }
        assertEquals("Your loan is paid 🎉", notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SyneVikMainActivity::class.java.name, opens.component!!.className)
        // The notification opens the chat screen with the chat id as the int extra "id".
        assertEquals(7, opens.getIntExtra("id", -1))
    }

    @Test
    fun inlineReplySendsTheMessageAndReadsTheChat() {
        initialise()
        val chatId = sendMessage("Hello")
        server.say(chatId, JsonObject().apply { addProperty("text", "Which loan?") })
        push("organization" to "cashx", "chatId" to "$chatId", "text" to "Which loan?", "authorName" to "Grace")
        val reply = await("notification") { notifications().firstOrNull() }.actions.single()
        val intent = Intent(shadowOf(reply.actionIntent).savedIntent)
        // Fills the reply action's remote input as the system would, then hands the intent
        // straight to the receiver.
        RemoteInput.addResultsToIntent(reply.remoteInputs, intent, bundleOf(reply.remoteInputs.single().resultKey to "The one from May"))
        HcMessageReplyReceiver().onReceive(context, intent)
        await("reply sent") { texts(chatId).takeIf { "The one from May" in it } }
        // Replying also marks the chat read on the server, bringing its unread count to zero.
        await("chat read") { server.chatOf(chatId).takeIf { it["unreadMessagesCount"].asInt == 0 } }
    }

    @Test
    fun otherPushesReachTheHostAsAnEvent() {
        initialise()
        // A push without the SDK fields posts no notification. Instead it reaches the host as an
        // ON_FIREBASE_NOTIFICATION event that carries the RemoteMessage.
        push("campaign" to "spring")
        val event = await("event") { events.firstOrNull { it.getSerializableExtra("HC_EVENT_TYPE") == SyneVik.Event.ON_FIREBASE_NOTIFICATION } }
        val message = (event.getSerializableExtra("HC_EVENT_DATA") as Map<*, *>)["REMOTE_MESSAGE"] as RemoteMessage
        assertEquals("spring", message.data["campaign"])
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aBlockedUserIsReportedAsBlocked() {
        initialise()
        server.block(customerId())
        // The block shows up on the next server call. With no callback given, the test waits for
        // the broadcast state.
        SyneVik.updateUser(HCUser(userId = "42"))
        await("the blocked state broadcast") { states.lastOrNull()?.takeIf { it == SyneVik.State.ERROR_BLOCKED_USER } }
        assertEquals(SyneVik.State.ERROR_BLOCKED_USER, SyneVik.getState())
    }

    @Test
    fun aWrongSecretFailsInitialisation() {
        // A wrong secret ends in ERROR_INITIALIZATION, which initialise's wait accepts as a final
        // state.
        assertEquals(SyneVik.State.ERROR_INITIALIZATION, initialise(secret = "wrong"))
    }
}
