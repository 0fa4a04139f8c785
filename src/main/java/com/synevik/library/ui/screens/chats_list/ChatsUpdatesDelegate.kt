/*
 * Tracks known chats by id and batches incoming updates for each chat before delivering them. Each
 * update is folded into one pending NewChatUpdateWait for its id, which is posted on the main
 * looper 500 ms later. When it runs, a chat missing from the map is stored and reported, and the
 * count is recomputed; otherwise onChatNotFound is called. setChats and removeChat change the map
 * directly, then report the latest customer-message creation time together with all such times.
 */
package com.synevik.library.ui.screens.chats_list

import android.os.Handler
import android.os.Looper
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.logger.HcLogger
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChatsUpdatesDelegate(
    private val listener: Listener,
    private val logger: HcLogger
) : CoroutineScope {

    companion object

    interface Listener {
        fun onChatUpdated(chat: ChatData)
        fun onChatNotFound(chat: ChatData)
        fun onChatRemoved(chat: ChatData)
        fun onChatsCountChanged(latestCreatedAt: Long, chats: List<Long>)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Chats counted by notifyChatsCountChanged. A chat present here is treated as existing, not
     * new.
     */
    private val chatsById = HashMap<Int, ChatData>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds at most one pending wait per chat id. An entry lives until its wait runs.
     */
    private val pendingWaits = ConcurrentHashMap<Int, NewChatUpdateWait>()

    private fun handleChatUpdate(chat: ChatData?, chatWithMessage: ChatData?) {
        // With both arguments null there is no id, so nothing happens.
        val chatId = chat?.id ?: chatWithMessage?.id ?: return

        launch {
            var scheduledRunnable = pendingWaits[chatId]

            if (scheduledRunnable == null) {
                // A known chat is used as the base, and the incoming chat is merged onto it. With
                // no known chat and no incoming chat, no wait is made and the update is dropped.
                val cached = chatsById[chatId] ?: chat
                if (cached != null) {
                    scheduledRunnable = NewChatUpdateWait(cached) { scheduled ->
                        if (isChatNew(scheduled.id)) {
                            // A zero creation time is replaced by the current time
                            val stored = if (scheduled.createdAt == 0L) scheduled.copy(createdAt = System.currentTimeMillis()) else scheduled
                            chatsById[stored.id] = stored
                            listener.onChatUpdated(stored)
                            notifyChatsCountChanged()
                        } else {
                            listener.onChatNotFound(scheduled)
                        }
                        // The wait may have been posted several times. For example, updates at 0
                        // ms and 200 ms post it for 500 ms and 700 ms. The run at 500 ms removes
                        // the later post and the map entry, so the batch is delivered once.
                        pendingWaits[scheduled.id]?.let(mainHandler::removeCallbacks)
                        pendingWaits.remove(scheduled.id)
                    }
                }
            }

            when {
                chat != null -> scheduledRunnable?.updateChat(chat)
                chatWithMessage != null -> chatWithMessage.lastMessageItem?.let { lastMessage ->
                    scheduledRunnable?.applyMessage(lastMessage)
                }
            }

            scheduledRunnable?.let {
                pendingWaits[chatId] = it
                // Each update posts again without removing the earlier post, so the first post
                // decides when the wait runs.
                mainHandler.postDelayed(it, 500)
            }
        }
    }

    private fun isChatNew(chatId: Int) =
        chatsById.containsKey(chatId).not()

    private fun notifyChatsCountChanged() {
        val chatDates = chatsById.values
            .asSequence()
            .filter { it.createdWith == ChatData.CreatedWith.CUSTOMER_MESSAGE }
            .map { it.createdAt }
            .toList()
        // For example, customer-created chats at 1000 and 3000 give 3000. With none, the value is
        // -1.
        val lastCreatedTimestamp = chatDates.maxByOrNull { it } ?: -1L

        logger.logDebug(
            "ChatsThresholdWarden",
            "last chat created time: ${
                formatTimestamp(
                    lastCreatedTimestamp, "hh:mm:ss dd:MM "
                )
            }"
        )

        listener.onChatsCountChanged(lastCreatedTimestamp, chatDates)
    }

    private fun handleNewChat(chat: ChatData) =
        handleChatUpdate(chat, null)

    private fun handleExistingChat(chat: ChatData) =
        handleChatUpdate(chat, null)

    fun setChats(chats: List<ChatData>) {
        // Chats whose ids are already present are replaced; all other chats stay.
        chatsById.putAll(chats.associateBy(ChatData::id))
        notifyChatsCountChanged()
    }

    /**
     * Sends no count change.
     */
    fun clearChats() {
        chatsById.clear()
    }

    @Synchronized
    fun addOrUpdateChat(chat: ChatData) {
        if (isChatNew(chat.id)) {
            handleNewChat(chat)
        } else {
            handleExistingChat(chat)
        }
    }

    @Synchronized
    fun removeChat(chat: ChatData) {
        // The listener hears of the removal first. The count sent afterwards already excludes this
        // chat.
        listener.onChatRemoved(chat)
        chatsById.remove(chat.id)
        notifyChatsCountChanged()
    }

    /**
     * Runnable that collects the updates for one chat until it runs, then hands the result to
     * callback.
     */
    inner class NewChatUpdateWait(
        private var chatItem: ChatData,
        private val callback: (ChatData) -> Unit
    ) : Runnable {

        fun updateChat(chat: ChatData) {
            chatItem = chatItem.merge(chat)
        }

        fun applyMessage(message: MessageModel) {
            // Only the last message changes; all other fields stay.
            chatItem = chatItem.copy(lastMessageItem = message)
        }

        override fun run() {
            callback(chatItem)
        }
    }

}

/** An update replaces the chat; a creation time or last message it lacks is kept from before. */
private fun ChatData.merge(update: ChatData) = update.copy(
    createdAt = update.createdAt.takeIf { it != 0L } ?: createdAt,
    lastMessageItem = update.lastMessageItem ?: lastMessageItem,
)
