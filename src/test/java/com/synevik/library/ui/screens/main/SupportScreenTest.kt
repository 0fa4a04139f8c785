package com.synevik.library.ui.screens.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synevik.library.R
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
import org.robolectric.shadows.ShadowToast

/** The support screen's chats list, a chat created from it and the pre-chat form, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SupportScreenTest {

    private var started: SupportScreenRun? = null

    @After
    fun close() {
        started?.close()
    }

    private fun chatsOnServer(run: SupportScreenRun) = run.customerCall("api/chats")["data"].asJsonArray.map { it.asJsonObject }

    @Test
    fun theListShowsTheCustomersChatsWithTheUnreadOneMarked() {
        val run = SupportScreenRun().also { started = it }
        run.customerCall("api/chats", """{"message": {"text": "First question"}}""")
        val second = run.customerCall("api/chats", """{"message": {"text": "Second question"}}""")["chat"].asJsonObject["id"].asInt
        run.server.say(second, JsonObject().apply { addProperty("text", "We can help") })

        val list = run.open().requireViewById<RecyclerView>(R.id.chatsList)
        waitUntil("both chats listed") { list.isShown && list.childCount == 2 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .associate { it.requireViewById<TextView>(R.id.hcChatMessage).text.toString() to it.requireViewById<TextView>(R.id.hcChatUnread) }
        assertEquals(setOf("First question", "We can help"), rows.keys)
        assertTrue(rows.getValue("We can help").isShown)
        assertEquals("1", rows.getValue("We can help").text.toString())
        assertFalse(rows.getValue("First question").isShown)
    }

    private fun openNewChat(run: SupportScreenRun): HcChatFragment {
        val screen = run.open()
        waitUntil("the create button") { screen.findViewById<View>(R.id.createChatButtonContainer)?.isShown == true }
        screen.requireViewById<View>(R.id.createChatButtonContainer).performClick()
        waitUntil("the new chat") { (screen.supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment?)?.isVisible == true }
        return screen.supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment
    }

    private fun send(chat: HcChatFragment, text: String) {
        val input = chat.requireView().requireViewById<HcInputView>(R.id.chat_input)
        input.appendText(text)
        fun sendButton() = listOf(R.id.s, R.id.t).map { input.requireViewById<View>(it) }.firstOrNull { it.visibility == View.VISIBLE && it.hasOnClickListeners() }
        waitUntil("the send button") { sendButton() != null }
        sendButton()!!.performClick()
    }

    @Test
    fun aChatIsCreatedFromTheList() {
        val run = SupportScreenRun().also { started = it }
        send(openNewChat(run), "I need a loan")

        waitUntil("the chat on the server") { chatsOnServer(run).size == 1 }
        assertEquals("I need a loan", chatsOnServer(run)[0]["lastMessageText"].asString.trim())
    }

    @Test
    fun thePreChatFormRefusesAnEmptyRequiredFieldThenSubmits() {
        val form = JsonParser.parseString("""{"enabled": true, "fields": [{"key": "company", "label": "Company", "type": 1, "required": true}]}""")
        val run = SupportScreenRun(seed = { getAsJsonObject("application").add("preChatForm", form) }).also { started = it }
        val chat = openNewChat(run)
        send(chat, "I need a loan")
        fun shownForm() = (chat.childFragmentManager.findFragmentByTag("HcPreChatFragment") as HcPreChatFragment?)?.takeIf { it.isVisible }?.requireView()
        waitUntil("the pre-chat form") { shownForm()?.let { shownViews(it, chat.getString(R.string.hc_pre_chat_continue)) }?.isNotEmpty() == true }

        val formView = shownForm()!!
        formView.findViewByClass<AppCompatButton>().performClick()
        waitUntil("the required field's error") { ShadowToast.getLatestToast() != null }
        assertEquals(chat.getString(R.string.o0, "Company"), ShadowToast.getLatestToast().view!!.requireViewById<TextView>(R.id.toastText).text.toString())

        formView.findViewByClass<EditText>().setText("CashX")
        formView.findViewByClass<AppCompatButton>().performClick()
        waitUntil("the form submitted and the chat created") { shownForm() == null && chatsOnServer(run).size == 1 }
        // The stand-in answers a device update with the customer as it holds them
        val customer = run.customerCall("api/devices", "{}")["included"].asJsonArray[0].asJsonObject["attributes"].asJsonObject
        assertEquals("CashX", customer["company"].asString)
    }
}

/** The first shown view of type [T] under this one. */
internal inline fun <reified T : View> View.findViewByClass(): T = shownOfClass(this, T::class.java)

internal fun <T : View> shownOfClass(view: View, type: Class<T>): T = when {
    type.isInstance(view) && view.isShown -> type.cast(view)!!
    view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { shownOfClass(view.getChildAt(it), type) }.getOrNull() }
    else -> throw NoSuchElementException(type.simpleName)
}
