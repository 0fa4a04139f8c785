package com.synevik.library.ui.screens.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import kotlinx.coroutines.launch

/** The support screen's state: which tabs it shows, what it opens first and the unread mark. */
internal class SyneVikMainViewModel(
    context: Context,
    repository: Repository,
    private val messagesSender: MessagesSender,
    private val loadApplicationUseCase: HcLoadApplicationUseCase,
) : BaseViewModel(context, repository) {

    enum class ChatViewType {
        CHAT_ONLY,
        CHAT_FIRST,
        KB_FIRST,
        KB_ONLY;

        companion object {
            /**
             * No chats allowed (0) leaves the knowledge base alone; with no limit per agent (-1,
             * the default) there is no knowledge-base tab; a limit of 0 puts the knowledge base
             * first, any other limit the chats.
             */
            fun of(maxChats: Int, chatLimitPerAgent: Int) = when {
                maxChats == 0 -> KB_ONLY
                chatLimitPerAgent < 0 -> CHAT_ONLY
                chatLimitPerAgent == 0 -> KB_FIRST
                else -> CHAT_FIRST
            }
        }
    }

    /** What the screen opens over its tabs: a chat by id, a new chat, or nothing. */
    class LastScreenModel(
        private val online: Boolean,
        private val screenId: Int?,
        private val forced: Boolean,
    ) {
        fun isOnline() = online
        fun getScreenId() = screenId
        fun hasScreenId() = screenId != null
        fun isForced() = forced
    }

    val unreadCount = MutableLiveData<Int>()

    /** Reapplies the stored application settings, so the tabs and forms follow the latest ones. */
    fun reset() {
        launch {
            try {
                loadApplicationUseCase.loadApplication(false)
            } catch (e: Exception) {
                // The settings applied at initialization stay
            }
        }
    }

    fun refreshUnreadCount() {
        launch {
            try {
                unreadCount.postValue(repository.loadSettings())
            } catch (e: Exception) {
                // The indicator keeps its last state
            }
        }
    }

    /**
     * A customer with no chats (as the repository last learnt) has none to list, so a new chat is
     * forced; a chat id (from a notification, a broadcast's too) opens that chat.
     */
    fun createLastScreenModel(chatId: Int?, goToRandomChat: Boolean?): LastScreenModel {
        val online = repository.isChatsListAvailable()
        return LastScreenModel(online, chatId, !online && chatId == null)
    }
}
