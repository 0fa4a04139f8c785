/*
 * Runs HcChatFragment from SyneVik.initialize on, against a local ChatServer whose REST and socket
 * addresses the library is pointed at. Each test opens the fragment in an AppCompatActivity, acts
 * as a user by typing, tapping, picking, long-pressing and scrolling, and has the server send
 * agent, bot or system messages. It then polls, through waitFor, until the server's stored
 * messages and the texts the list shows agree with what is expected. waitFor drives the main
 * looper on each pass and gives up after ten seconds with a dump from debugState. Shared helpers
 * find views by walking the view tree, since rows and inputs are built at run time.
 */
package com.synevik.library.ui.screens.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import chatserver.ChatServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.di.serverUrl
import com.synevik.library.repository.Repository
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.chat.additional_views.welcome_form.HCWaitingMessageFormFragment
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleActivity
import com.synevik.library.ui.screens.main.dropLibrary
import com.synevik.library.ui.screens.main.shownViews
import com.synevik.library.ui.screens.main.tapText
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.syneVikKoinApplication
import com.synevik.library.utils.views.messages.HcImagePartView
import com.synevik.library.utils.views.rating_view.HCRatingView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The chat screen from the library's start, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HcChatFragmentTest {
    /**
     * A new server starts for each test instance, and stop closes it.
     */
    private val server = ChatServer().start()
    /**
     * Set by open. debugState and other helpers check isInitialized, since a timeout can come
     * before any screen is open.
     */
    private lateinit var fragment: HcChatFragment

    @Before
    fun start() {
        // dropLibrary runs before the addresses are set and the library is initialized, so each
        // test starts the library again on this test's server.
        dropLibrary()
        serverUrl = server.url
        SocketRepository.url = server.url.replace("http", "ws") + "/socket"
        SyneVik.initialize(RuntimeEnvironment.getApplication(), "cashx", 1, "secret", HCUser(userId = "u1", name = "Ann"))
        // The library starts asynchronously, so the test polls until it reports READY before
        // opening any screen.
        waitFor { SyneVik.getState() == SyneVik.State.READY }
    }

    @After
    fun stop() {
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling the main looper on each pass runs posted work and lets background results
            // land on the main thread before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked only after the condition fails, so a condition met on the
            // last pass still passes.
            check(System.currentTimeMillis() < until) { "timed out: " + debugState() }
            Thread.sleep(20)
        }
    }

    /**
     * Every part of the dump reads live state that may be missing. Any throw becomes "debug
     * failed" so it never hides the timeout itself.
     */
    private fun debugState(): String = try {
        // -9 marks a dump taken before a fragment existed. The server messages are listed only for
        // a positive chat id.
        val id = if (::fragment.isInitialized) fragment.viewModelOf().chatId else -9
        "user=${SyneVik.getUser()} preChat=${if (::fragment.isInitialized) fragment.childFragmentManager.fragments else null} state=${SyneVik.getState()} chatState=${if (::fragment.isInitialized) fragment.viewModelOf().chatStateFlow().value.let { (it as? com.synevik.library.ui.screens.chat.states.ChatViewState.Error)?.message ?: it } else null} input=${if (::fragment.isInitialized) fragment.requireView().findViewById<com.synevik.library.utils.views.input.HcInputView>(R.id.chat_input)!!.text else null} toast=${ShadowToast.getTextOfLatestToast()} chat=$id server=${if (id > 0) server.messagesOf(id) else null} shown=${if (::fragment.isInitialized) shown() else null} items=${if (::fragment.isInitialized) list.adapter?.itemCount else null}"
    } catch (e: Throwable) { "debug failed $e" }

    private fun open(chatId: Int?) {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The activity gets an AppCompat theme before setup, so the screen's AppCompat views can
        // inflate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        fragment = HcChatFragment.newInstance(chatId, null)
        // commitNow attaches the fragment at once, so its view can be queried as soon as open
        // returns.
        controller.setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()
        // The screen's view model subscribes to the sender's events on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.chat_messages)!!

    /** The texts the messages list shows now. */
    private fun shown(): List<String> {
        // Under Robolectric a RecyclerView binds no rows until it is measured and laid out. A 1080
        // by 4000 pixel size binds the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Walks the tree depth first, so texts come in on-screen order and a row with several text
        // views adds each one.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(list)
    }

    /** Types into the input field and taps send, both as the screen shows them. */
    private fun send(text: String) {
        // The field and the button are looked up by id on every call, because open can replace the
        // fragment.
        val field = fragment.requireView().findViewById<TextView>(R.id.b0)!!
        val sendButton = fragment.requireView().findViewById<View>(R.id.s)!!
        // The input is shown only after the screen is ready, so the wait keeps a click from
        // landing on a hidden button.
        waitFor { field.isShown && sendButton.isShown }
        field.text = text
        sendButton.performClick()
    }

    /**
     * Both ends must agree: the client's repository says connected and the server holds a socket.
     */
    private fun socketConnected() = syneVikKoinApplication!!.koin.get<SocketRepository>().isConnected() && server.hasSocket()

    /** Waits until the chat exists and the socket brings its changes. */
    private fun waitForConnectedChat() = waitFor { fragment.viewModelOf().uChatData != null && socketConnected() }

    /** Opens a new chat and sends its first message; gives the chat's id. */
    private fun startChat(text: String): Int {
        open(null)
        send(text)
        // chatId becomes positive only once the first send has created the chat on the server.
        waitFor { fragment.viewModelOf().chatId > 0 }
        return fragment.viewModelOf().chatId
    }

    /** A message as an agent's desk sends it: its text and the content blocks the screen shows. */
    private fun text(text: String) = JsonObject().apply {
        addProperty("text", text)
        add("content", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("type", "block")
                add("children", JsonArray().apply { add(JsonObject().apply { addProperty("type", "text"); addProperty("text", text) }) })
            })
        })
    }

    /**
     * Messages without a "text" field give null, and trimming ignores whitespace the server or the
     * client adds.
     */
    private fun serverTexts(chatId: Int) = server.messagesOf(chatId).map { it["text"]?.asString?.trim() }

    @Test
    fun aPickedImageIsUploadedAndSent() {
        val chatId = startChat("hello")
        waitFor { fragment.viewModelOf().uChatData != null }
        // WorkManager starts from the app's startup provider, as a device runs it at the process's start, and
        // runs work only in the app's default process, whose name a device's package manager fills in
        RuntimeEnvironment.getApplication().applicationInfo.processName = "ng.cashx"
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "ng.cashx.androidx-startup")
        // 64 bytes of 0 to 63 make a small real file, so the upload has content to send.
        val image = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "loan.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        fragment.onMediaPicked(listOf(android.net.Uri.fromFile(image)))
        // Success is a stored message whose "file" array holds exactly one entry.
        waitFor { server.messagesOf(chatId).any { it["file"]?.asJsonArray?.size() == 1 } }
    }

    @Test
    fun aSentMessageIsDeliveredAndShown() {
        val chatId = startChat("hello")
        waitFor { "hello" in serverTexts(chatId) && "hello" in shown() }
        // The message must appear once, so the sent copy and the socket's copy of it do not make
        // two rows.
        assertEquals(1, shown().count { it == "hello" })
    }

    @Test
    fun anAgentsReplyArrivesThroughTheSocketAndEndsTheWait() {
        // The socket connects first, as the support screen's chats list does
        syneVikKoinApplication!!.koin.get<Repository>().connectSocket()
        waitFor { socketConnected() }
        val chatId = startChat("hello")
        // A new chat's first message: the welcome form shows until the first answer
        fun welcome() = fragment.childFragmentManager.fragments.any { it is HCWaitingMessageFormFragment && it.isVisible }
        // The chat must exist and the socket must be connected before the welcome form is checked.
        waitForConnectedChat()
        waitFor { welcome() && "hello" in shown() }
        val until = System.currentTimeMillis() + 1_500
        // For 1.5 seconds, every pass checks that the form is still visible. A check failure ends
        // the test at once instead of waiting out the timeout.
        waitFor { check(welcome()) { "the welcome form went with no answer" }; System.currentTimeMillis() > until }
        assertEquals(1, shown().count { it == "hello" })
        server.say(chatId, text("How can I help?"))
        // The agent's reply must both appear in the list and close the welcome form.
        waitFor { "How can I help?" in shown() && !welcome() }
    }

    @Test
    fun aLinkInAMessageOpensItsArticleOrGoesOutside() {
        val chatId = startChat("hello")
        waitForConnectedChat()
        // Library events are local broadcasts with the action "HC_EVENTS", collected here for the
        // external link case.
        val events = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { events += intent }
        }, IntentFilter("HC_EVENTS"))
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // The link has a path ending in /articles/3. The test expects it to open
        // HcKbArticleActivity with the extra article_id set to 3.
        server.say(chatId, text("https://help.cashx.example/articles/3"))
        tapLink("https://help.cashx.example/articles/3")
        waitFor { app.peekNextStartedActivity() != null }
        val article = app.nextStartedActivity
        assertEquals(HcKbArticleActivity::class.java.name, article.component!!.className)
        assertEquals(3, article.getIntExtra("article_id", -1))

        // An address with no article path goes out through an activity opened on that URI. The
        // library also reports ON_ANY_OTHER_URL.
        server.say(chatId, text("https://www.example.com/rates"))
        tapLink("https://www.example.com/rates")
        waitFor { app.peekNextStartedActivity() != null }
        assertEquals(Uri.parse("https://www.example.com/rates"), app.nextStartedActivity.data)
        assertTrue(events.any { it.getSerializableExtra("HC_EVENT_TYPE") == SyneVik.Event.ON_ANY_OTHER_URL })
    }

    /** Taps the message text [text], which is all one link, where a finger would. */
    private fun tapLink(text: String) {
        // The link must be shown and bound before a view can be found for it.
        waitFor { text in shown() }
        val link = shownViews(list, text).first() as TextView
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // The touch lands one pixel inside the text's padding, on its first character. The
            // whole text is one link, so the tap hits it. A DOWN and an UP with the same time make
            // a tap.
            link.dispatchTouchEvent(MotionEvent.obtain(now, now, it, 1f + link.totalPaddingLeft, 1f + link.totalPaddingTop, 0))
        }
    }

    @Test
    fun anImageInAMessageOpensInThePreviewer() {
        val chatId = startChat("hello")
        waitForConnectedChat()
        // The image address is on the test server, and the previewer must receive this exact
        // address.
        val url = server.url + "/cashx/files/loan.png"
        server.say(chatId, JsonObject().apply {
            add("content", JsonArray().apply { add(JsonObject().apply { addProperty("type", "image"); addProperty("imageUrl", url) }) })
        })
        // Finds the first HcImagePartView depth first, or null if none is shown yet.
        fun image(view: View): View? = when (view) {
            is HcImagePartView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { image(view.getChildAt(it)) }
            else -> null
        }
        // shown() runs first to lay out the list, so the image row exists before it is searched
        // for.
        waitFor { shown().isNotEmpty() && image(list) != null }
        image(list)!!.performClick()
        // The click starts the previewer through the application. Building it from the recorded
        // intent checks that its model still carries the URL.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HCImagePreviewerActivity::class.java.name, opened.component!!.className)
        val previewer = Robolectric.buildActivity(HCImagePreviewerActivity::class.java, opened).setup().get()
        assertEquals(url, previewer.intent.getParcelableExtra<PreviewerModel>("model")!!.url)
    }

    @Test
    fun aMessageIsEditedThroughTheMenu() {
        val chatId = startChat("helo")
        // The server's first message gives the id to edit, so the test waits until the server has
        // stored it and the socket is live.
        waitFor { shown().contains("helo") && server.messagesOf(chatId).isNotEmpty() && socketConnected() }
        val before = shown()
        // The model carries only the server id and the old text, and that is what the long click
        // hands to the menu.
        val message = MessageModel(id = server.messagesOf(chatId).first()["id"].asInt).apply { text = "helo" }
        fragment.onPartLongClicked(null, message, MessagePart.Text("helo"))
        // Taps the dialog entry whose text is the string R.string.U. The next send then goes as an
        // edit of that message.
        clickInDialog(RuntimeEnvironment.getApplication().getString(R.string.U))
        send("hello")
        // The server's text list must be exactly ["hello"]. The edit replaced the message and
        // added none, and the server marks it edited.
        waitFor { serverTexts(chatId) == listOf("hello") && "hello" in shown() }
        assertTrue(server.messagesOf(chatId).first()["edited"].asBoolean)
        assertTrue("helo" !in shown())
        // The edit comes back through the socket (id, parts, edited mark): the row keeps its time and place
        val after = before.map { if (it == "helo") "hello" else it }
        waitFor { shown() == after }
        // After the list matches, the test waits 300 ms and idles again, so a late socket update
        // that reorders or doubles the row would still be caught.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(after, shown())
    }

    private fun clickInDialog(text: String) {
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        // A dialog window is laid out only when measured, and tapText needs laid-out views to find
        // the text.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        tapText(decor, text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBotsOptionIsAnswered() {
        val chatId = startChat("hello")
        waitForConnectedChat()
        // The bot's options have titles Loans and Cards with values loans and cards. Choosing the
        // title Cards must send "You chose: cards", built from the value.
        server.say(chatId, JsonObject().apply {
            addProperty("text", "Pick one")
            addProperty("bot", true)
            add("botParameters", JsonObject().apply {
                addProperty("type", "collection")
                addProperty("title", "Pick one")
                add("options", JsonArray().apply {
                    add(JsonObject().apply { addProperty("title", "Loans"); addProperty("value", "loans") })
                    add(JsonObject().apply { addProperty("title", "Cards"); addProperty("value", "cards") })
                })
            })
        }, from = "bot")
        // The options are drawn inside the input area, so the test waits until one of its shown
        // text views reads "Cards".
        waitFor { inputShows("Cards") }
        clickInput("Cards")
        waitFor { "You chose: cards" in serverTexts(chatId) && "You chose: cards" in shown() }
    }

    @Test
    fun aBotsDateQuestionIsAnsweredOnThePickerUnderTheInput() {
        val chatId = startChat("hello")
        waitForConnectedChat()
        server.say(chatId, JsonObject().apply {
            addProperty("text", "When were you born?")
            addProperty("bot", true)
            add("botParameters", JsonObject().apply { addProperty("type", "date"); addProperty("title", "When were you born?") })
        }, from = "bot")
        // The date is picked on the picker under the input field
        waitFor { fragment.requireView().findViewById<ViewGroup>(R.id.chat_under_keyboard)!!.isShown }
        (fragment.requireView().findViewById<ViewGroup>(R.id.chat_under_keyboard)!!.getChildAt(0) as ViewGroup)
            .getChildAt(0).let { it as android.widget.DatePicker }.updateDate(1990, 4, 31)
        // The view found by id R.id.s must be shown while the picker is open, and clicking it
        // sends the date.
        fragment.requireView().findViewById<View>(R.id.s)!!.also { assertTrue(it.isShown) }.performClick()
        waitFor { "You chose: 1990-05-31" in serverTexts(chatId) }
    }

    private fun inputViews(): List<TextView> {
        fun all(view: View): List<TextView> = when (view) {
            is TextView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Only shown views count, so hidden option views or old ones do not match.
        return all(fragment.requireView().findViewById<View>(R.id.chat_input)!!).filter { it.isShown }
    }

    private fun inputShows(text: String) = inputViews().any { it.text.toString() == text }

    private fun clickInput(text: String) {
        var target: View? = inputViews().first { it.text.toString() == text }
        // The text view itself may not be clickable, so the search climbs parents to the first one
        // with a click listener. It fails if no parent has one.
        while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
        target!!.performClick()
    }

    @Test
    fun theChatIsRatedWhenTheServerAsks() {
        val chatId = startChat("hello")
        waitForConnectedChat()
        // A system message of kind request_rating must make the screen show HCRatingView as the
        // first child of its additional area.
        server.say(chatId, JsonObject().apply {
            addProperty("type", "request_rating")
            add("techData", JsonObject().apply { addProperty("kind", "request_rating") })
        }, from = "system")
        val rating = fragment.requireView().findViewById<ViewGroup>(R.id.chat_additional)!!
        waitFor { rating.childCount > 0 && rating.getChildAt(0) is HCRatingView }
        (rating.getChildAt(0) as HCRatingView).action!!.invoke(3)
        waitFor { server.chatOf(chatId)["rating"]?.asInt == 3 }
    }

    @Test
    fun aFailedSendShowsAnErrorAndIsSentAgain() {
        val chatId = startChat("hello")
        waitFor { "hello" in serverTexts(chatId) }
        // 100 failures are far more than the test waits out, so the send keeps failing until the
        // count is set back to 0.
        server.failingSends = 100
        send("second")
        waitFor { ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(R.string.hc_error_message_something_went_wrong) }
        // A server that keeps failing is tried again after a wait, not at once
        Thread.sleep(1500)
        // At most three attempts are used up in the 1.5 seconds after the error shows, so failed
        // sends are retried after a wait.
        assertTrue(server.failingSends >= 97)
        server.failingSends = 0
        waitFor { "second" in serverTexts(chatId) && "second" in shown() }
        // Once the server accepts sends again, the message arrives exactly once, so retries do not
        // make duplicates.
        assertEquals(1, serverTexts(chatId).count { it == "second" })
    }

    @Test
    fun theKeyboardWatcherClosesWithTheScreen() {
        open(null)
        val activity = fragment.requireActivity()
        // The keyboard watcher counts as the activity's window views whose class is
        // PopupDecorView.
        fun popups() = (shadowOf(activity.windowManager) as ShadowWindowManagerImpl).views.count { it.javaClass.simpleName == "PopupDecorView" }
        // Opening the screen adds exactly one such popup, and removing the fragment must remove
        // it.
        assertEquals(1, popups())
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(0, popups())
    }

    @Test
    fun pagingBackLoadsTheOlderMessagesOnce() {
        val chatId = startChat("first")
        waitFor { "first" in serverTexts(chatId) }
        // With the first message and 24 said ones the chat holds 25 messages, and reopening it
        // loads a first page of 20.
        repeat(24) { server.say(chatId, text("m$it")) }
        open(chatId)
        waitFor { list.adapter!!.itemCount == 20 }
        repeat(3) {
            // Scrolling to the last adapter position reaches the oldest loaded row, which should
            // trigger the older page. shown() lays the list out so the scroll takes effect.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shown()
            waitFor { !fragment.isLoading() }
        }
        // Three scrolls still give exactly 25 rows: the older 5 loaded once, with no page loaded
        // twice. The oldest message, "first", is shown.
        assertEquals(25, list.adapter!!.itemCount)
        assertTrue("first" in shown())
    }
}
