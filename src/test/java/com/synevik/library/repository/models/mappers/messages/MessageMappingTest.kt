/*
 * Checks that NMessageToMessageItemMapper turns server message JSON, read through
 * NMessageItemDeserializer, into the MessageModel the chat list shows. Each test starts from a
 * JSON string and asserts on the mapped model: its sender, type, time, read mark, label and parts.
 * Tests cover markdown text, link and code spans, file and attachment fields, boolean bot answers
 * and technical messages. The last test goes through NMessageListToMessageItemsListMapper instead,
 * which maps a whole page and takes rating requests out of the items. Every mapper here comes from
 * MessageTestKit, wired as in the library.
 */
package com.synevik.library.repository.models.mappers.messages

import android.text.Spanned
import android.text.TextPaint
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.utils.theme_controller.ThemeController
import io.noties.markwon.core.spans.CodeSpan
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A server message's JSON through its deserializer and NMessageToMessageItemMapper. */
@RunWith(RobolectricTestRunner::class)
class MessageMappingTest {

    /**
     * Robolectric supplies the application context, which the kit needs for its text parsing tools
     * and themes.
     */
    private val kit = MessageTestKit(RuntimeEnvironment.getApplication())
    /**
     * The deserializer is registered for NMessage alone, so any NMessage read through this Gson
     * goes through NMessageItemDeserializer before mapping.
     */
    private val gson = GsonBuilder().registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer()).create()

    /**
     * The mapper's map is a suspending call, so runBlocking lets each test read the result
     * directly on the test thread.
     */
    private fun map(json: String): MessageModel = runBlocking { kit.messageMapper.map(gson.fromJson(json, NMessage::class.java)) }

    @Test
    fun agentTextMessage() {
        // The createdAt value is a seconds string with a fraction; the test expects it to become
        // milliseconds, so "1600000000.123" maps to 1600000000123.
        val message = map("""{"id":5,"chat":9,"from":"agent","read":true,"createdAt":"1600000000.123",
            "content":[{"type":"text","text":"Hello **there**"}]}""")

        assertEquals(MessageModel.From.AGENT, message.from)
        assertEquals(MessageTypes.CONTENT_AGENT, message.type)
        assertEquals(1600000000123L, message.timestamp)
        assertTrue(message.isRead)
        // The markdown bold markers are consumed while the rich text is built, so the plain string
        // is "Hello there" with no asterisks.
        assertEquals("Hello there", (message.parts.single() as MessagePart.Text).richValue.toString())
    }

    @Test
    fun aLinkWithNoTextOfItsOwnShowsItsAddress() {
        // The link node has an empty children list, which is the case under test: nothing is left
        // to draw except the link target itself.
        val message = map("""{"id":9,"chat":9,"from":"agent","createdAt":"1600000000.0",
            "content":[{"type":"block","children":[{"type":"text","text":"see "},{"type":"link","link":"https://cashx.ng","children":[]}]}]}""")

        // The block's text child and the link render into one text part, with the link's address
        // standing in for its missing text.
        assertEquals("see https://cashx.ng", (message.parts.single() as MessagePart.Text).richValue.toString())
    }

    @Test
    fun inlineCodeIsDrawnOnTheCodeBackgroundNotTheLinkColour() {
        val message = map("""{"id":6,"chat":9,"from":"agent","createdAt":"1600000000.0","content":[{"type":"text","text":"Run `pay`"}]}""")
        // The rich value is cast to Spanned so the spans that markdown rendering attached can be
        // queried.
        val text = (message.parts.single() as MessagePart.Text).richValue as Spanned
        val paint = TextPaint()
        // updateDrawState writes the span's colours into a fresh TextPaint, so the test can read
        // the background the code span would draw with.
        text.getSpans(0, text.length, CodeSpan::class.java).single().updateDrawState(paint)

        // The theme comes from a ThemeController with only the provider's defaults, so the
        // expected colour is the default one that getMessageTheme(false) gives.
        val agentTheme = ThemeController(RuntimeEnvironment.getApplication(), object : ThemeController.DefaultThemeProvider {}).getMessageTheme(false)
        assertEquals(agentTheme.dividerColor, paint.bgColor)
    }

    @Test
    fun fileAsObjectAndAttachmentsAsListBecomeFileParts() {
        // This message has no content array, so its parts come from the single file object and
        // from the attachments list.
        val message = map("""{"id":6,"from":"customer","text":"files",
            "file":{"cdn_name":"a/photo.png","original_filename":"photo.png","resource_type":"image/png","size":10},
            "attachments":[{"cdn_name":"b/doc.pdf","original_filename":"doc.pdf","resource_type":"application/pdf"}]}""")

        assertEquals(MessageTypes.CONTENT_CUSTOMER, message.type)
        val files = message.parts.filterIsInstance<MessagePart.File>().map { it.file }
        assertEquals(listOf("a/photo.png", "b/doc.pdf"), files.map { it.name })
        // The file type follows resource_type: "image/png" gives IMAGE and "application/pdf" gives
        // FILE. Files keep their JSON order, so the file comes before the attachment.
        assertEquals(listOf(MessageModel.File.Type.IMAGE, MessageModel.File.Type.FILE), files.map { it.type })
    }

    @Test
    fun botAnswerIsShownByTheBooleanLabel() {
        // A bot message with a boolean field type is parsed by the boolean strategy, which the kit
        // gives the map "true" to "Yes".
        val message = map("""{"id":7,"from":"customer","bot":true,"text":"true","botParameters":{"type":"boolean"}}""")

        assertEquals(MessageModel.BotParameters.FieldType.BOOLEAN, message.botParameters?.fieldType)
        // The label and the shown text both use the mapped label, not the raw text "true".
        assertEquals("Yes", message.label)
        assertEquals("Yes", (message.parts.single() as MessagePart.Text).richValue.toString())
    }

    @Test
    fun technicalMessageIsASystemMessageWrittenFromItsTechData() {
        // The technical flag overrides "from":"agent". The shown text is built from techData, not
        // from the message's text "rated".
        val message = map("""{"id":8,"from":"agent","technical":true,"text":"rated",
            "techData":{"kind":"set_rating","rating":3,"type":1}}""")

        assertEquals(MessageModel.From.TECH, message.from)
        assertEquals(MessageTypes.SYSTEM, message.type)
        // The sentence comes from the set_rating kind and a rating of 3 in techData.
        assertEquals("Chat rated: Excellent", (message.parts.single() as MessagePart.System).value.toString())
    }

    @Test
    fun aRatingRequestWithoutARatingIsTakenOutOfThePage() {
        // The request carries a rating of 4 but no sender. The page mapper is expected to lift it
        // out of the items and onto the page.
        val request = gson.fromJson("""{"id":1,"technical":true,"techData":{"kind":"request_rating","rating":4}}""", NMessage::class.java)
        val text = gson.fromJson("""{"id":2,"from":"agent","content":[{"type":"text","text":"Hi"}]}""", NMessage::class.java)

        val page = runBlocking { NMessageListToMessageItemsListMapper(kit.messageMapper).map(listOf(request, text)) }

        // Only the request is removed: the page keeps the request's rating value, and message 2
        // stays as the one item.
        assertTrue(page.isRatingRequested)
        assertEquals(4, page.ratingValue)
        assertEquals(listOf(2), page.items.map { it.id })
        // A page with no request message leaves isRatingRequested false, so the flag is not a
        // default.
        assertFalse(runBlocking { NMessageListToMessageItemsListMapper(kit.messageMapper).map(listOf(text)) }.isRatingRequested)
    }
}
