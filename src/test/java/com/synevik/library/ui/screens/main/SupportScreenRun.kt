package com.synevik.library.ui.screens.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import chatserver.ChatServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.di.serverUrl
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.syneVikKoinApplication
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The library started the way a host starts it, against the chat server stand-in: the facade
 * initialised with [user], then the support screen it opens. [seed] edits the stand-in's seed.json.
 */
internal class SupportScreenRun(private val user: HCUser? = HCUser(userId = "ann-1", name = "Ann", email = "ann@cashx.example"),
                                seed: JsonObject.() -> Unit = {}) {
    val app = RuntimeEnvironment.getApplication()
    val server = ChatServer(Gson().fromJson(File("stubs/chat_server/chatserver/seed.json").readText(), JsonObject::class.java)
        .apply(seed).toString()).start()

    init {
        serverUrl = server.url
        SocketRepository.url = server.url.replace("http", "ws") + "/socket"
        restart()
    }

    /** The host app started (again): the library initialised anew, knowing what the server holds now. */
    fun restart() {
        dropLibrary()
        SyneVik.initialize(app, "cashx", 1, "secret", user)
        waitUntil("the library is ready") { SyneVik.getState() == SyneVik.State.READY }
    }

    /** The support screen as the facade starts it, with [extras] added to its intent. */
    fun open(extras: Intent.() -> Unit = {}): SyneVikMainActivity {
        SyneVik.open(app)
        val intent = shadowOf(app).nextStartedActivity.apply(extras)
        return Robolectric.buildActivity(SyneVikMainActivity::class.java, intent).setup().get()
    }

    /** A call to the stand-in's REST API as the signed-in customer, e.g. to start chats before the screen opens. */
    fun customerCall(path: String, body: String? = null): JsonObject {
        val token = syneVikKoinApplication!!.koin.get<SecureRepository>().accessToken!!.getToken()
        val request = Request.Builder().url("${server.url}/cashx/$path").header("Authorization", "Bearer $token")
        body?.let { request.post(it.toRequestBody("application/json".toMediaType())) }
        return OkHttpClient().newCall(request.build()).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
    }

    /** A file uploaded as the signed-in customer; the stand-in answers with its url. */
    fun customerUpload(name: String, bytes: ByteArray): JsonObject {
        val token = syneVikKoinApplication!!.koin.get<SecureRepository>().accessToken!!.getToken()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", name, bytes.toRequestBody()).build()
        val request = Request.Builder().url("${server.url}/cashx/api/files").header("Authorization", "Bearer $token").post(body).build()
        return OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
    }

    /** The library stays until the next start drops it (dropLibrary). */
    fun close() {
        server.close()
    }
}

/**
 * Drops the last run's library. A test drops it only as the next one starts: a send ends by telling the
 * app in a broadcast, which can reach its receiver after the test has ended.
 */
internal fun dropLibrary() {
    SyneVik.viewModel = null
    syneVikKoinApplication?.close()
    syneVikKoinApplication = null
}

/** Runs the main looper, frames included, while the network answers on its own threads, until [done] holds. */
internal fun waitUntil(what: String, timeoutMillis: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    fail("Timed out waiting until $what")
}

/** The texts of the shown text views under [view]. */
internal fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    view is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/** The shown views under [view] whose text is [text]. */
internal fun shownViews(view: View, text: String): List<View> = when {
    !view.isShown -> emptyList()
    view is TextView && view.text.toString() == text -> listOf(view)
    view is ViewGroup -> (0 until view.childCount).flatMap { shownViews(view.getChildAt(it), text) }
    else -> emptyList()
}

/** Taps the shown text [text] under [root], as a finger would: the nearest view around it that takes taps gets the click. */
internal fun tapText(root: View, text: String) {
    val target = shownViews(root, text).firstNotNullOfOrNull { shown ->
        generateSequence(shown) { (it.parent as? View)?.takeIf { _ -> it !== root } }.firstOrNull { it.hasOnClickListeners() }
    } ?: return fail("No shown text '$text' to tap in ${shownTexts(root)}")
    target.performClick()
}
