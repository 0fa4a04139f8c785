/*
 * Batches read-message ids per chat and reports them once a chat has been quiet for delayMillis.
 * Each chat id owns one IdsRunnable in a SparseArray that collects ids. Every new id reposts that
 * runnable on the main-thread Handler, which cancels any pending post first. When the runnable
 * finally runs, it calls the listener, then drops itself from the map so the next id starts a
 * fresh batch.
 */
package com.synevik.library.repository.remote.helpers

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.synevik.library.utils.logger.logDebug

class ReadMessagesHandler(
    private val delayMillis: Long = 300L,
    private val listener: Listener
) {

    private val handler = Handler(Looper.getMainLooper())

    private val runnables = SparseArray<IdsRunnable>()

    private val removeItselfCallback = { chatId: Int ->
        try {
            runnables.remove(chatId)
        } catch (ignore: Exception) {
        }
    }

    /**
     * With the default 300 ms, calls at 0, 100 and 200 ms for one chat produce a single callback
     * at about 500 ms carrying all three ids.
     */
    fun scheduleRead(chatId: Int, messageId: Int) {

        var runnable = runnables[chatId]
        if (runnable == null) {
            runnable = IdsRunnable(chatId, listener, removeItselfCallback)
            runnables.put(chatId, runnable)
        }

        runnable.addId(messageId)

        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMillis)
    }

    class IdsRunnable(
        private val chatId: Int,
        private val listener: Listener,
        private val removeItselfCallback: (Int) -> Unit
    ) : Runnable {

        private val ids = ArrayList<Int>()

        fun addId(messageId: Int) {
            ids.add(messageId)
        }

        /**
         * The listener gets this runnable's own list. Removing the entry afterwards means later
         * ids go to a new runnable instead of this list.
         */
        override fun run() {
            listener.onMessagesRead(chatId, ids)
            removeItselfCallback.invoke(chatId)
            logDebug(
                "HCReadMessagesHandler",
                "messagesSent: $chatId, ids: $ids"
            )
        }
    }

    interface Listener {

        fun onMessagesRead(chatId: Int, messagesId: List<Int>)
    }
}
