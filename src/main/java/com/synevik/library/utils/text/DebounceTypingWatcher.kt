/*
 * Runs action on the main looper once typing pauses. Each text change removes the pending check,
 * and afterTextChanged records the time and posts the check again.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

internal class DebounceTypingWatcher(
    private var delayMillis: Long,
    private val action: () -> Unit,
) : Handler(Looper.getMainLooper()), TextWatcher {

    private var lastEventTime: Long = 0

    private val pendingCheck = Runnable {
        // The check allows 500 ms of slack. With a delay of 1000 and the last event at t=0, the
        // action runs once the time passes 500.
        if (System.currentTimeMillis() > lastEventTime + delayMillis - 500) action.invoke()
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
        /*no-op*/
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
        cancelCheck()
    }

    override fun afterTextChanged(s: Editable?) {
        scheduleCheck()
    }

    private fun scheduleCheck() {
        lastEventTime = System.currentTimeMillis()
        postDelayed(pendingCheck, delayMillis)
    }

    private fun cancelCheck() {
        removeCallbacks(pendingCheck)
    }

    companion object
}
