/*
 * Turns a chat-creation threshold into lock-state callbacks. Each call cancels any running
 * countdown and reports the lock state at once. A positive duration then starts a countdown that
 * reports unlocked when it ends.
 */
package com.synevik.library.ui.screens.chats_list

import android.os.CountDownTimer
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.utils.logger.HcLogger

internal class ChatsThresholdWarden(
    private val listener: Listener,
    private val logger: HcLogger
) {

    companion object

    fun interface Listener {
        fun onLockStateChanged(unlocked: Boolean)
    }

    private var timer: CountDownTimer? = null

    /**
     * Stops a pending countdown so its finish callback never fires. Does nothing when no timer is
     * running.
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun handleChatCreationThreshold(
        threshold: ChatCreationThreshold?,
    ) {
        timer?.cancel()
        timer = null
        // A null threshold or a null duration becomes -1, so no countdown starts.
        val durationMillis = threshold?.durationMillis?.toLong() ?: -1L
        // Locked when a message count of zero or more or a positive duration is set. A null
        // threshold gives -1 for both, so unlocked is reported.
        val isEnabled = (threshold?.messageCount ?: -1L) >= 0 || durationMillis > 0

        listener.onLockStateChanged(!isEnabled)

        if (durationMillis > 0 && threshold != null) {
            timer = object : CountDownTimer(durationMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    logger.logDebug(
                        "ChatsThresholdWarden",
                        "${millisUntilFinished.div(1000)}s before unlock"
                    )
                }

                override fun onFinish() {
                    listener.onLockStateChanged(true)
                }
            }.also { it.start() }
        }
    }
}
