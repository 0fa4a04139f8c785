/*
 * Drives the support screen end to end against the local chat server: listing the customer's
 * chats, opening a new chat when there are none, the chat creation limit, and the pre-chat form.
 * Each test builds its own SupportScreenRun and stores it in started so the @After hook closes the
 * server. Chats are created either with SyneVik.sendMessage or by typing into a chat, then read
 * back over the customer REST API. run.restart() makes the library reload what the server now
 * holds before the screen opens. The helpers at the end search only views that are shown.
 */
package com.synevik.library.ui.screens.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.Repository
import com.synevik.library.utils.syneVikKoinApplication
import com.synevik.library.ui.screens.chat.HcChatFragment
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HcPreChatFragment
import com.synevik.library.utils.views.input.HcInputView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The support screen's chats list, a chat created from it and the pre-chat form, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupportScreenTest {

    private var started: SupportScreenRun? = null

    @After
    fun close() {
        started?.close()
    }

    /**
     * GETs api/chats as the signed-in customer and returns the entries of its data array as
     * objects.
     */
    private fun chatsOnServer(run: SupportScreenRun) = run.customerCall("api/chats")["data"].asJsonArray.map { it.asJsonObject }

    @Test
    fun theListShowsTheCustomersChatsWithTheUnreadOneMarked() {
        val run = SupportScreenRun().also { started = it }
        // The customer's chats, started from the app
        SyneVik.sendMessage("First question", sendWithoutChat = true)
        // Each send is waited on before the next, so the two questions end up in two separate
        // chats.
        waitUntil("the first chat") { chatsOnServer(run).size == 1 }
        SyneVik.sendMessage("Second question", sendWithoutChat = true)
        waitUntil("the second chat") { chatsOnServer(run).size == 2 }
        // The smaller id is taken as the first chat, so the row assertions below hold only if the
        // server numbers chats in creation order.
        val (first, second) = chatsOnServer(run).map { it["id"].asInt }.sorted()
        run.server.say(second, JsonObject().apply { addProperty("text", "We can help") })
        // The customer comes back to the app with these chats: the list shows, no new chat opens over it
        run.restart()

        val screen = run.open()
        val list = screen.requireViewById<RecyclerView>(R.id.chatsList)
        // The list has to be shown and already bound to two rows; only then are its children the
        // rows being checked.
        waitUntil("both chats listed") { list.isShown && list.childCount == 2 }
        assertEquals(null, chatOn(screen))
        // Maps each row's trimmed last-message text to its unread badge, so rows can be looked up
        // by the message they show.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
            .associate { it.requireViewById<TextView>(R.id.hcChatMessage).text.toString().trim() to it.requireViewById<TextView>(R.id.hcChatUnread) }
        val rows = rows()
        assertEquals(setOf("First question", "We can help"), rows.keys)
        assertTrue(rows.getValue("We can help").isShown)
        // One message from the server in the second chat gives an unread count of 1, while the
        // first chat's badge stays hidden.
        assertEquals("1", rows.getValue("We can help").text.toString())
        assertFalse(rows.getValue("First question").isShown)

        // The list follows the socket: an agent's answer shows while it is open
        run.server.say(first, JsonObject().apply { addProperty("text", "Anything else?") })
        // Only the first chat's row changes, from "First question" to the new answer, which shows
        // the list updating while it is open.
        waitUntil("the answer listed") { rows().keys == setOf("Anything else?", "We can help") }

        // A chat left with an empty input keeps showing its last message
        tapText(list, "We can help")
        // Tapping the row opens that chat over the list; pressing back must remove it again before
        // the draft is checked.
        waitUntil("the chat") { chatOn(screen)?.isVisible == true }
        screen.onBackPressedDispatcher.onBackPressed()
        waitUntil("the list again") { list.isShown && chatOn(screen) == null }
        // observeForever gives the LiveData an active observer, which it needs before onActive
        // runs; the test then polls its value.
        val drafts = syneVikKoinApplication!!.koin.get<Repository>().getStorageLiveData().apply { observeForever {} }
        waitUntil("the empty draft stored") { drafts.value.orEmpty().any { it.chatId == second } }
        // The expected rows are already shown at this point, so without this pause the check below
        // would pass before a stored empty draft could reach the list.
        Thread.sleep(300)
        waitUntil("the last messages listed") { rows().keys == setOf("Anything else?", "We can help") }
    }

    /** A customer with no chats gets a new one as the support screen opens. */
    private fun openNewChat(run: SupportScreenRun): HcChatFragment {
        val screen = run.open()
        // A customer without chats gets a chat fragment as soon as the screen opens, and this
        // waits until it is visible.
        waitUntil("the new chat") { chatOn(screen)?.isVisible == true }
        return chatOn(screen)!!
    }

    /** The chat the support screen shows over its tabs, if any. */
    private fun chatOn(screen: SyneVikMainActivity) = screen.supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?

    private fun send(chat: HcChatFragment, text: String) {
        // The text field is R.id.b0 inside the chat input, and the tap goes to whichever of R.id.s
        // and R.id.t is shown with a click listener.
        val input = chat.requireView().requireViewById<HcInputView>(R.id.chat_input)
        val field = input.requireViewById<EditText>(R.id.b0)
        fun sendButton() = listOf(R.id.s, R.id.t).map { input.requireViewById<View>(it) }.firstOrNull { it.isShown && it.hasOnClickListeners() }
        waitUntil("the input field and send button") { field.isShown && sendButton() != null }
        field.append(text)
        // The button is looked up again when clicking, because the one found while waiting may
        // have changed once text was entered.
        sendButton()!!.performClick()
    }

    @Test
    fun aNewChatOpensForACustomerWithNoneThenTheListShowsIt() {
        val run = SupportScreenRun().also { started = it }
        val chat = openNewChat(run)
        send(chat, "I need a loan")

        // The screen has taken the chat that the server made, as it has by the time a person leaves
        waitUntil("the chat on the server and on the screen") { chatsOnServer(run).size == 1 && chat.viewModelOf().uChatData != null }
        // The server's lastMessageText is trimmed before it is compared with the typed text.
        assertEquals("I need a loan", chatsOnServer(run)[0]["lastMessageText"].asString.trim())
        // Opened again, the screen lists the chat instead of starting another
        val screen = run.open()
        val list = screen.requireViewById<RecyclerView>(R.id.chatsList)
        waitUntil("the chat listed") { list.isShown && list.childCount == 1 }
        // A second open with one chat on the server shows the list and opens no chat fragment.
        assertEquals(null, chatOn(screen))
    }

    @Test
    fun aCustomerAtTheChatLimitSeesItInsteadOfTheNewChatButton() {
        // With the seed's threshold at 1 within 600000 ms, the one chat sent below brings the
        // customer to the limit.
        val run = SupportScreenRun(seed = {
            getAsJsonObject("application").apply { addProperty("chatCreationThreshold", 1); addProperty("chatCreationThresholdMillis", 600_000) }
        }).also { started = it }
        SyneVik.sendMessage("First question", sendWithoutChat = true)
        waitUntil("the chat") { chatsOnServer(run).size == 1 }
        // The restart lets the library pick up the existing chat before the screen opens.
        run.restart()

        val screen = run.open()
        waitUntil("the limit instead of the button") {
            // findViewById may return null while the limit view is not yet in the layout, so a
            // null counts as not shown.
            screen.findViewById<View>(R.id.conversationLimitView)?.isShown == true && !screen.requireViewById<View>(R.id.createChatButtonContainer).isShown
        }
    }

    @Test
    fun thePreChatFormRefusesAnEmptyRequiredFieldThenSubmitsWithADepartment() {
        // Two required fields, company and department; the department's choices come from the
        // seed.
        val form = JsonParser.parseString("""{"enabled": true, "fields": [{"key": "company", "label": "Company", "type": 1, "required": true},
            {"key": "department", "label": "Department", "type": 3, "required": true}]}""")
        val run = SupportScreenRun(seed = { getAsJsonObject("application").add("preChatForm", form) }).also { started = it }
        val chat = openNewChat(run)
        send(chat, "I need a loan")
        fun shownForm() = (chat.childFragmentManager.findFragmentByTag("HcPreChatFragment") as? HcPreChatFragment)?.takeIf { it.isVisible }?.requireView()
        // The form counts as ready once its continue text is shown, not just when the fragment
        // exists.
        waitUntil("the pre-chat form") { shownForm()?.let { shownViews(it, chat.getString(R.string.hc_pre_chat_continue)) }?.isNotEmpty() == true }

        val formView = shownForm()!!
        // Submitting with the company field empty must show a toast whose text is R.string.o0
        // formatted with the field's label.
        formView.findViewByClass<AppCompatButton>().performClick()
        waitUntil("the required field's error") { ShadowToast.getLatestToast() != null }
        assertEquals(chat.getString(R.string.o0, "Company"), ShadowToast.getLatestToast().view!!.requireViewById<TextView>(R.id.toastText).text.toString())

        formView.findViewByClass<EditText>().setText("CashX")
        formView.findViewByClass<AppCompatButton>().performClick()
        // The department is still missing: the picker opens with the application's departments
        waitUntil("the departments") { ShadowDialog.getLatestDialog()?.let { shownViews(it.window!!.decorView, "Loans").isNotEmpty() } == true }
        // The tap selects the department and closes nothing else; the submit below then sends the
        // whole form.
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "Repayments")
        formView.findViewByClass<AppCompatButton>().performClick()
        waitUntil("the form submitted and the chat created") { shownForm() == null && chatsOnServer(run).size == 1 }
        // The assertion expects department id 2 for the entry tapped, as the seed's departments
        // number it.
        assertEquals(2, run.server.chatOf(chatsOnServer(run)[0]["id"].asInt)["department"]?.asInt)
        // The stand-in answers a device update with the customer as it holds them
        val customer = run.customerCall("api/devices", "{}")["included"].asJsonArray[0].asJsonObject["attributes"].asJsonObject
        assertEquals("CashX", customer["company"].asString)
    }
}

/** The first shown view of type [T] under this one. */
internal inline fun <reified T : View> View.findViewByClass(): T = shownOfClass(this, T::class.java)

/**
 * Searches depth first and returns the first match that is shown; runCatching turns a subtree with
 * no match into null so the search moves on to the next child, and firstNotNullOf throws
 * NoSuchElementException when no child matches.
 */
internal fun <T : View> shownOfClass(view: View, type: Class<T>): T = when {
    type.isInstance(view) && view.isShown -> type.cast(view)!!
    view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { shownOfClass(view.getChildAt(it), type) }.getOrNull() }
    else -> throw NoSuchElementException(type.simpleName)
}
