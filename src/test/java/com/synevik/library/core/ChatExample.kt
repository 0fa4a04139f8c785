/*
 * A Robolectric walk-through of a host app. It points the library at a local ChatServer,
 * initialises with a demo user and opens the support screen. The test waits for READY by idling
 * the main looper, then checks that open started SyneVikMainActivity and that the built activity
 * has not finished.
 */
package com.synevik.library.core

import android.os.Looper
import chatserver.ChatServer
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.di.serverUrl
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.ui.screens.main.dropLibrary
import com.synevik.library.utils.pingEnabled
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * README's example: a host initialises the library against the chat server stand-in and opens the
 * support screen. Run it with `mvn -q -B -o test -Dtest=ChatExample`.
 */
@RunWith(RobolectricTestRunner::class)
class ChatExample {
    /**
     * Started once per test instance. stop closes it and clears serverUrl, so a later test does
     * not reach a closed server.
     */
    private val server = ChatServer().start()

    @After
    fun stop() {
        serverUrl = null
        server.close()
    }

    @Test
    fun initialiseAndOpenTheSupportScreen() {
        dropLibrary()
        val context = RuntimeEnvironment.getApplication()
        pingEnabled = false
        val printing = object : Callback<Any> {
            // This callback only prints, so the test's result rests on the assertions below.
            override fun onSuccess(result: Any?) = println("SyneVik initialised")
            override fun onError(message: String) = println("SyneVik failed: $message")
        }

        serverUrl = server.url
        SyneVik.initialize(context, "demo", 1, "secret", HCUser(userId = "42"), callback = printing)
        // Runs at most 400 rounds of looper idling and a 25 ms sleep, about 10 seconds. Once the
        // state is READY the rounds do nothing, and the final assertion catches a state that never
        // became READY.
        repeat(400) {
            if (SyneVik.getState() != SyneVik.State.READY) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
        }
        println("state: ${SyneVik.getState()}")

        SyneVik.open(context)
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent here.
        val opened = shadowOf(context).nextStartedActivity
        assertTrue(opened.component!!.className == SyneVikMainActivity::class.java.name)
        val screen = Robolectric.buildActivity(SyneVikMainActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("support screen: ${screen.javaClass.simpleName}, showing ${screen.supportFragmentManager.fragments.map { it.javaClass.simpleName }}")
        assertTrue(SyneVik.getState() == SyneVik.State.READY && !screen.isFinishing)
    }
}
