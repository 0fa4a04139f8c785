/*
 * Tracks which chat users are typing and gives a listener a localized, optionally colored text
 * naming them. Each non-null, non-ignored typing event adds the user once and posts a removal
 * runnable on the main looper, so all callbacks run on the main thread. A repeat event for the
 * same user restarts that runnable's delay instead of adding the user again. Both the event path
 * and the timed removal send the listener the value of agentTypingText, which is rebuilt on every
 * read. clear() drops all lists and every pending callback.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class TypingHandler(
    private val context: Context,
    private val listener: Listener,
    private val delayMillis: Long = 2000,
    private val textColor: Int? = null) {

    /**
     * Ids whose typing events are dropped; filled by addIgnoredIds and emptied only by clear.
     */
    private val ignoredIds = mutableListOf<Int>()
    private val agentIds = mutableListOf<Int>()
    private val typingPluralRes = R.plurals.typing
    /**
     * Maps a user id to its posted removal runnable; an entry means that user is already in
     * typingUsers.
     */
    private val pendingRemovals = SparseArray<Runnable>()
    private val typingUsers = ArrayList<HcUserModel>()
    private val mainHandler = Handler(Looper.getMainLooper())

    private val typingTextDelegate = TypingTextDelegate()
    /**
     * Delegated, so each read calls TypingTextDelegate.getValue and rebuilds the text from the
     * current typingUsers.
     */
    private val agentTypingText by typingTextDelegate

    private fun getPluralText(res: Int, count: Int) = context.resources.getQuantityString(res, count)

    fun onUserTyping(model: HcUserModel?) {
        if (model == null || ignoredIds.contains(model.id)) return

        // The delay restarts from the latest event: with 2000 ms and events at 0 and 1500 ms,
        // removal runs at 3500 ms.
        val reference = pendingRemovals[model.id]
        if (reference != null) {
            mainHandler.removeCallbacks(reference)
            mainHandler.postDelayed(reference, delayMillis)
        } else {
            val runnable = RemoveRunnable(model)
            pendingRemovals.put(model.id, runnable)
            mainHandler.postDelayed(runnable, delayMillis)
            typingUsers.add(model)
        }
        // The listener is notified on every accepted event, even when the set of typing users did
        // not change.
        listener.onTypingTextChanged(agentTypingText)
    }

    fun addIgnoredIds(vararg id: Int) {
        ignoredIds.addAll(id.toList())
    }

    fun getAgentIds(): List<Int> = agentIds

    fun clear() {
        agentIds.clear()
        ignoredIds.clear()
        pendingRemovals.clear()
        typingUsers.clear()
        // Passing null removes every callback and message on the handler, so no removal fires
        // after clear.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private inner class TypingTextDelegate : ReadWriteProperty<Any?, SpannableString?> {

        private var text: SpannableString? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): SpannableString? {
            // The listener receives null while nobody is typing.
            if (typingUsers.isEmpty()) return null

            val builder = StringBuilder()
            val typingText: String
            // A lone typing user whose id is in agentIds gets the quantity-0 plural with no name.
            if (typingUsers.size == 1 && getAgentIds().contains(typingUsers[0].id)) {
                typingText = getPluralText(typingPluralRes, 0)
            } else {
                for (index in typingUsers.indices) {
                    builder.append(typingUsers[index].getDisplayName())
                    // Names are comma-separated with a space after each, so "Ann" and "Bob" become
                    // "Ann, Bob " followed by the plural for 2.
                    if (index != typingUsers.size - 1) builder.append(",")
                    builder.append(" ")
                }
                typingText = builder.append(getPluralText(typingPluralRes, typingUsers.size)).toString()
            }

            val spannable = SpannableString(typingText)
            // The color span covers the whole text.
            textColor?.let { spannable.setSpan(ForegroundColorSpan(it), 0, typingText.length, 256) }
            text = spannable
            return spannable
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: SpannableString?) {
            value?.let { textColor?.let { color -> value.setSpan(ForegroundColorSpan(color), 0, value.length, 256) } }
            text = value
        }
    }

    private inner class RemoveRunnable(private val user: HcUserModel) : Runnable {

        override fun run() {
            // Removes the user and its map entry, then notifies with the rebuilt text, which is
            // null if nobody is left.
            typingUsers.remove(user)
            pendingRemovals.remove(user.id)
            listener.onTypingTextChanged(agentTypingText)
        }
    }

    interface Listener {

        fun onTypingTextChanged(text: SpannableString?)
    }

    companion object
}
