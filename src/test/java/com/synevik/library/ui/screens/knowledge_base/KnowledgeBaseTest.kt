/*
 * Drives the knowledge base screens end to end through SupportScreenRun, which starts the support
 * screen against a seeded server. Each test taps through categories, search, languages, articles,
 * passwords, links or the image previewer. The helpers turn view lookups into waits, since content
 * may appear only after loading. The run is kept in started so close() shuts it after every test,
 * including one that fails.
 */
package com.synevik.library.ui.screens.knowledge_base

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.synevik.library.R
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.main.SupportScreenRun
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.ui.screens.main.shownTexts
import com.synevik.library.ui.screens.main.tapText
import com.synevik.library.ui.screens.main.waitUntil
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import com.synevik.library.utils.views.search_view.SearchFieldView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The knowledge base, its links and the image previewer, from the support screen against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseTest {

    private var started: SupportScreenRun? = null

    @After
    fun close() {
        started?.close()
    }

    /** The support screen with the knowledge base only (an application that takes no chats). */
    private fun openKb(seed: JsonObject.() -> Unit = {}, extras: Intent.() -> Unit = {}): SyneVikMainActivity {
        // maxChats is set to 0 before the caller's seed runs, so a seed can still change it. The
        // run is stored before open(), so a failure while opening is still closed.
        val run = SupportScreenRun(seed = { getAsJsonObject("application").addProperty("maxChats", 0); seed() })
        started = run
        return run.open(extras)
    }

    private fun SyneVikMainActivity.waitForText(text: String) = waitUntil("'$text' shown") { text in shownTexts(window.decorView) }

    /**
     * isShown also needs every ancestor to be visible and attached. requireViewById throws if the
     * view has gone by the time it is read.
     */
    private fun <T : View> SyneVikMainActivity.shown(id: Int): T {
        waitUntil("view ${resources.getResourceEntryName(id)} shown") { window.decorView.findViewById<View>(id)?.isShown == true }
        return window.decorView.requireViewById(id)
    }

    /** Waits for the article screen to show the article titled [title]. */
    private fun SyneVikMainActivity.waitForArticle(title: String) = waitUntil("the article '$title'") {
        // The title is read from inside a shown articleView, so a matching title elsewhere on
        // screen does not count.
        window.decorView.findViewById<View>(R.id.articleView)?.takeIf { it.isShown }?.findViewById<TextView>(R.id.title)?.text?.toString() == title
    }

    @Test
    fun theCategoriesAndASearch() {
        val screen = openKb()
        screen.waitForText("Getting a loan")
        screen.waitForText("Repaying")

        // Typing alone brings up the matching article; nothing is pressed to submit.
        screen.shown<SearchFieldView>(R.id.searchField).setText("repay")
        screen.waitForText("How do I repay?")
    }

    @Test
    fun aPickedLanguageIsTheOneRead() {
        // The seed adds a language to the knowledge base config so the picker offers it.
        val screen = openKb(seed = {
            getAsJsonObject("kb").getAsJsonObject("config")["languages"].asJsonArray
                .add(JsonParser.parseString("""{"locale": "yo", "code": "yo", "name": "Yoruba", "default": false}"""))
        })
        screen.waitForText("Getting a loan")
        // This matches views whose content description contains "500". single() fails unless
        // exactly one view matches.
        val languageItem = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "500", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        languageItem.single().performClick()
        waitUntil("the language picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        waitUntil("the languages offered") { "Èdè Yorùbá" in shownTexts(picker) }
        val server = started!!.server
        // The server's record of requested languages is cleared under the server's own lock, so
        // only requests made after the pick are checked.
        synchronized(server) { server.kbLanguages.clear() }
        tapText(picker, "Èdè Yorùbá")

        screen.waitForText("Repaying")
        tapText(screen.window.decorView, "Repaying")
        screen.waitForText("How do I repay?")
        // Every language recorded since the clear is yo.
        assertEquals(setOf("yo"), synchronized(server) { server.kbLanguages.toSet() })
    }

    /** Robolectric's WebView runs no script: this plays the article page's script, which tells the app its content is laid out. */
    private fun SyneVikMainActivity.pageScriptLoaded() =
        (shadowOf(window.decorView.requireViewById<ArticleWebView>(R.id.webView)).getJavascriptInterface("AndroidCallback") as ArticleWebView.JavaScriptInterface).onScriptLoaded()

    @Test
    fun anArticleOpenedAndRated() {
        val screen = openKb()
        screen.waitForText("Getting a loan")
        tapText(screen.window.decorView, "Getting a loan")
        screen.waitForText("How do I apply?")
        tapText(screen.window.decorView, "How do I apply?")
        screen.waitForArticle("How do I apply?")
        // The page's script is played by hand before the rating is looked up.
        screen.pageScriptLoaded()

        // This is a function, not a value, because reopening the article builds a new rating
        // block. The block is the container's first child, and its buttons are tagged with their
        // score.
        fun rating() = screen.shown<View>(R.id.ratingContainer).let { (it as android.view.ViewGroup).getChildAt(0) as HCRatingBlock }
        rating().findViewWithTag<ImageButton>(3).performClick()
        // Article 1 must hold a rating of 3 on the server before the article is closed.
        waitUntil("the rating on the server") { started!!.server.ratingOf(1) == 3 }
        // The article opened again shows the rating given
        screen.onBackPressedDispatcher.onBackPressed()
        // Waiting until articleView is gone keeps the next tap from landing on the old screen.
        waitUntil("the article closed") { screen.window.decorView.findViewById<View>(R.id.articleView) == null }
        tapText(screen.window.decorView, "How do I apply?")
        screen.waitForArticle("How do I apply?")
        screen.pageScriptLoaded()
        // The earlier rating is read back into the new block as its checked id.
        waitUntil("the article's rating") { rating().checkedId == 3 }
    }

    @Test
    fun aPasswordProtectedCategory() {
        // The seed marks the second category as needing a password, and the test reaches it by
        // tapping Repaying.
        val screen = openKb(seed = { getAsJsonObject("kb")["categories"].asJsonArray[1].asJsonObject.addProperty("password", true) })
        screen.waitForText("Repaying")
        fun tryPassword(password: String) {
            tapText(screen.window.decorView, "Repaying")
            screen.shown<EditText>(R.id.passwordInput).setText(password)
            screen.shown<View>(R.id.sendButton).performClick()
        }

        // A wrong password leaves the password screen open and shows the R.string.G text.
        tryPassword("guess")
        screen.waitForText(screen.getString(R.string.G))
        // Back from the password screen and from the category that asked for it
        screen.onBackPressedDispatcher.onBackPressed()
        screen.onBackPressedDispatcher.onBackPressed()
        waitUntil("the categories again") { screen.window.decorView.findViewById<View>(R.id.passwordInput) == null }

        // The right password closes the password screen and lets the category open to its article.
        tryPassword("cashx")
        waitUntil("the password screen closed") { screen.window.decorView.findViewById<View>(R.id.passwordInput) == null }
        screen.waitForText("Repaying")
        tapText(screen.window.decorView, "Repaying")
        screen.waitForText("How do I repay?")
    }

    @Test
    fun aWrongPasswordIsTriedAgainOnTheSameScreen() {
        val screen = openKb(seed = { getAsJsonObject("kb")["categories"].asJsonArray[1].asJsonObject.addProperty("password", true) })
        screen.waitForText("Repaying")
        tapText(screen.window.decorView, "Repaying")
        screen.shown<EditText>(R.id.passwordInput).setText("guess")
        screen.shown<View>(R.id.sendButton).performClick()
        screen.waitForText(screen.getString(R.string.G))

        // After a failed try, the same screen takes a second password.
        screen.shown<EditText>(R.id.passwordInput).setText("cashx")
        // A finger's tap: the window hands it to whatever view lies on top at that point
        val send = screen.shown<View>(R.id.sendButton)
        // The tap lands at the button's centre in window coordinates. A button at 100, 500 sized
        // 200 x 80 is tapped at 200, 540. Anything still covering the button after the failed try
        // would keep the screen open.
        val at = IntArray(2).also(send::getLocationInWindow)
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, it, at[0] + send.width / 2f, at[1] + send.height / 2f, 0))
        }
        waitUntil("the password screen closed") { screen.window.decorView.findViewById<View>(R.id.passwordInput) == null }
    }

    @Test
    fun aLinkOpensItsArticleAndAnUnknownOneGoesOutside() {
        // An article link in the launch intent opens that article directly.
        val screen = openKb(extras = { putExtra("kb_article_url", "https://help.cashx.example/articles/3") })
        screen.waitForArticle("How do I repay?")

        // Opening again with a link the knowledge base does not know sends it out as an
        // ACTION_VIEW intent.
        started!!.open { putExtra("kb_article_url", "https://www.example.com/rates") }
        waitUntil("the link opened outside") {
            // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below can
            // still take it and check its data.
            shadowOf(started!!.app).peekNextStartedActivity()?.let { it.action == Intent.ACTION_VIEW } == true
        }
        assertEquals(Uri.parse("https://www.example.com/rates"), shadowOf(started!!.app).nextStartedActivity.data)
    }

    @Test
    fun thePreviewerShowsAnImage() {
        // This run keeps the default seed, and started is set so close() still shuts it.
        val run = SupportScreenRun().also { started = it }
        // A one-pixel PNG, as an agent's message would carry it
        val png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=")
        // The upload's reply carries the url that the previewer loads.
        val image = run.customerUpload("photo.png", png)["url"].asString
        HCImagePreviewerActivity.launch(run.open(), PreviewerModel.Builder().setUrl(image).setAuthorName("Grace").build())
        // Under Robolectric, launch only records the started intent, so the previewer activity is
        // built and set up from it here.
        val previewer = Robolectric.buildActivity(HCImagePreviewerActivity::class.java, shadowOf(run.app).nextStartedActivity).setup().get()

        // The author name given to the builder shows in the i2 view, and the image appears as a
        // drawable once it has loaded.
        assertEquals("Grace", previewer.requireViewById<TextView>(R.id.i2).text.toString())
        waitUntil("the image shown") { previewer.requireViewById<ImageView>(R.id.photoView).drawable != null }
    }
}
