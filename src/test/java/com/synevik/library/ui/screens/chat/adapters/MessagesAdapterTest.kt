/*
 * Checks how the chat's message list groups, dates and merges messages, using the real adapter
 * inside a Robolectric activity. Each test passes models built by message() to addMessages.
 * bubbles() then forces a layout, and the assertions read visibilities and texts from the bound
 * views. The activity, list and adapter are instance fields, so JUnit builds a fresh set for every
 * test.
 */
package com.synevik.library.ui.screens.chat.adapters

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.adapters.helpers.RtlController
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MessagesAdapterTest {

    /**
     * The AppCompat theme is set before setup() creates the activity, since the views inflated
     * later need a theme of that family.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
        get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()
    private val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }

    /**
     * Every callback does nothing except getUserById. It returns a user named after the id, or
     * with id -1 when none is given, so agent bubbles have a name to show.
     */
    private val listener = object : MessagesListener {
        override fun openFile(name: String?, type: String?, uri: SUri?, messageModel: MessageModel?) {}
        override fun onMessageClick(message: MessageModel?, isLinkClicked: Boolean) {}
        override fun onPartLongClicked(url: String?, messageModel: MessageModel?, part: MessagePart?) {}
        override fun onScrolledToEnd() {}
        override fun getAgent(): HcUserModel? = null
        override fun onPageRequested(page: Int, maxPages: Int, callback: Function1<*, *>?) {}
        override fun isLoading() = false
        override fun onArticleClicked(article: MessageModel.Article?) {}
        override fun onFileClicked(file: MessagePart.File?) {}
        override fun onCallback(action: String?, callback: Function1<*, *>?) {}
        override fun onVideoClicked(preview: VideoPreviewModel?, type: MessageModel.Broadcast.Type?, messageId: Int?) {}
        override fun getUserById(id: Int?) = HcUserModel().apply { this.id = id ?: -1; name = "Agent $id" }
        override fun onLinkClicked(link: Link?, broadcastType: MessageModel.Broadcast.Type?, messageId: Int?) {}
        override fun onLinkLongClicked(link: Link?, broadcastType: MessageModel.Broadcast.Type?, messageId: Int?) {}
    }

    private val adapter = MessagesAdapter(
        list, false,
        ChatViewHolderFactory(ThemeController(activity, object : ThemeController.DefaultThemeProvider {}), listener, RtlController(false))
    ).also {
        list.adapter = it
        activity.setContentView(list)
    }

    /**
     * Today at 12:00 local time. Offsets of a few minutes stay on the same day, while -24 * 60
     * minutes lands on yesterday at noon.
     */
    private val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0) }.timeInMillis

    /**
     * Builds a one-part text message whose text is "m" plus its id, so a bubble's text tells which
     * message it is. The type follows the sender, and the timestamp sits minute minutes after
     * noon: minute 3 gives noon + 180000 ms.
     */
    private fun message(id: Int, minute: Int, from: MessageModel.From, author: Int? = null, groupId: String = "") =
        MessageModel(id, listOf(MessagePart.Text(richValue = "m$id"))).apply {
            this.from = from
            type = if (from == MessageModel.From.AGENT) MessageTypes.CONTENT_AGENT else MessageTypes.CONTENT_CUSTOMER
            authorId = author
            timestamp = noon + minute * 60_000L
            this.groupId = groupId
        }

    /** The shown bubbles, newest first. */
    private fun bubbles(): List<View> {
        // An exact 1080 x 8000 size fits every bubble these tests add, so all positions get bound.
        // An unbound position would make the !! below throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun messagesOfOneSenderInARowAreGroupedUntilAnotherSenderOrDayComesBetween() {
        // Messages 2 to 4 share a day and an author, so they form one group. Message 1 is the same
        // author a day earlier, and message 6 follows a customer message, so each stands alone.
        adapter.addMessages(
            listOf(
                message(1, -24 * 60, MessageModel.From.AGENT, author = 7),
                message(2, 0, MessageModel.From.AGENT, author = 7),
                message(3, 1, MessageModel.From.AGENT, author = 7),
                message(4, 2, MessageModel.From.AGENT, author = 7),
                message(5, 3, MessageModel.From.CUSTOMER),
                message(6, 4, MessageModel.From.AGENT, author = 7)
            ), false
        )
        // Positions 0 to 5 hold messages 6, 5, 4, 3, 2 and 1. The tail check skips position 1, the
        // customer's message 5.
        val shown = bubbles()
        // The group's last (newest) bubble carries the tail, its first one the author's name.
        assertEquals(
            listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
            shown.filterIndexed { index, _ -> index != 1 }.map { it.findViewById<View>(R.id.tail)!!.visibility }
        )
        // The name shows on the oldest bubble of each agent run, which here means messages 6, 2
        // and 1. The day change is what splits message 1 from message 2.
        assertEquals(
            listOf(true, false, false, false, true, true),
            shown.map { it.findViewById<View>(R.id.author_name)!!.visibility == View.VISIBLE }
        )
        // Yesterday's message and today's first each show their day.
        assertEquals(
            listOf(false, false, false, false, true, true),
            shown.map { it.findViewById<View>(R.id.system_text)!!.visibility == View.VISIBLE }
        )
    }

    @Test
    fun aDeliveredMessageTakesThePlaceOfItsTempMessage() {
        // Both unsent messages carry id -1 and differ only by groupId. A count of 2 shows the
        // shared id does not merge them.
        adapter.addMessages(listOf(message(-1, 0, MessageModel.From.CUSTOMER, groupId = "uuid-1")), false)
        adapter.addMessages(listOf(message(-1, 0, MessageModel.From.CUSTOMER, groupId = "uuid-2")), false)
        assertEquals(2, adapter.itemCount)

        // The delivered copy has a real id and the first temp message's groupId. It is expected to
        // replace that message rather than add a third bubble.
        adapter.addMessages(listOf(message(41, 1, MessageModel.From.CUSTOMER, groupId = "uuid-1")), false)

        assertEquals(2, adapter.itemCount)
        // Message 41 is one minute newer, so it comes first, above the other temp message.
        assertEquals(listOf("m41", "m-1"), bubbles().map { it.findViewById<TextView>(R.id.message_text)!!.text.toString() })
    }

    @Test
    fun anEditThatArrivesWithANewMessageIsKept() {
        adapter.addMessages(listOf(message(1, 0, MessageModel.From.AGENT, author = 7)), false)

        // The edit is a bare model reusing id 1 with new text. It arrives in the same batch as new
        // message 2, and message 1's bubble must end up showing the edited text.
        adapter.addMessages(listOf(MessageModel(1, listOf(MessagePart.Text(richValue = "edited"))), message(2, 1, MessageModel.From.AGENT, author = 7)), false)

        assertEquals(listOf("m2", "edited"), bubbles().map { it.findViewById<TextView>(R.id.message_text)!!.text.toString() })
    }
}
