/*
 * Turns edits in a text field into typing and emptiness events for a Listener, with a main-looper
 * Handler for the idle timeout. Each change removes the pending idle check. afterTextChanged then
 * reports typing, records the edit time and posts the check again after throttleMillis.
 * onEmptyChanged fires only when the text switches between blank and non-blank. cancel removes all
 * pending callbacks.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

internal class ThrottleTypingWatcher(
    private val throttleMillis: Long = 1000,
    private val maxWaitMillis: Long = 2000,
    private val listener: Listener
) : TextWatcher {

    interface Listener {
        fun onTypingChanged(isTyping: Boolean)
        fun onEmptyChanged(hasText: Boolean)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var lastEditTime: Long = 0
    private var typing = false
    private var emptyNotified = false
    private var burstStartTime: Long = 0

    init {
        // Reports no text at start, which matches emptyNotified starting as false.
        listener.onEmptyChanged(false)
    }

    private val idleCheck = Runnable {
        checkIdle()
    }

    private fun checkIdle() {
        // Typing ends only if more than throttleMillis - 500 ms have passed since the last edit,
        // which is 500 ms with the defaults.
        if (System.currentTimeMillis() > lastEditTime + throttleMillis - 500) {
            typing = false
            listener.onTypingChanged(false)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(idleCheck)
    }

    override fun afterTextChanged(s: Editable) {
        if (s.toString().isNotEmpty() && !typing) {
            listener.onTypingChanged(true)
        }
        if (!typing) {
            burstStartTime = System.currentTimeMillis()
        }
        // During a long burst, typing true is sent again once more than maxWaitMillis - 500 ms
        // (1500 ms by default) have passed since the burst began, and the burst clock restarts.
        if (System.currentTimeMillis() > burstStartTime + maxWaitMillis - 500) {
            burstStartTime = System.currentTimeMillis()
            listener.onTypingChanged(true)
        }
        typing = true
        lastEditTime = System.currentTimeMillis()
        handler.postDelayed(idleCheck, throttleMillis)

        // The flag makes each transition between blank and non-blank text notify only once.
        if (s.isBlank() && emptyNotified) {
            emptyNotified = false
            listener.onEmptyChanged(false)
        } else if (!s.isBlank() && !emptyNotified) {
            emptyNotified = true
            listener.onEmptyChanged(true)
        }
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

}
