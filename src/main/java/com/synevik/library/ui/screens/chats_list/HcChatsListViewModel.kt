package com.synevik.library.ui.screens.chats_list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.socket.new_api.SocketEvent
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.live_data.LiveEvent
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The customer's chats: pages from the server, socket changes, drafts and the creation limit. */
internal class HcChatsListViewModel(
    context: Context,
    repository: Repository,
    private val nChatDataToChatInfoMapper: NChatDataToChatInfoMapper,
    private val nMessageToChatInfoMapper: NMessageToChatInfoMapper,
    private val chatsPageUseCase: HcChatsPageUseCase,
    private val logger: HcLogger,
) : BaseViewModel(context, repository), ChatsUpdatesDelegate.Listener {

    /** 0 a chat added, 1 changed, 2 removed. */
    val chatUpdates = LiveEvent<Pair<Int, ChatData>>()
    val initialLoadState = MutableLiveData<LoadingState<*>>()
    val pagingState = MutableLiveData<LoadingState<*>>()
    val scrollToTopEvent = LiveEvent<Boolean>()
    /** The loaded chats, the newest draft's text in its chat, each time a draft changes. */
    val chats = MutableLiveData<List<ChatData>>()
    val chatListData = MutableLiveData<ChatCreationThreshold?>()

    val currentUser: HcUserModel?
        get() = repository.getCurrentUserModel()

    private val updatesDelegate = ChatsUpdatesDelegate(this, logger)
    private val loaded = LinkedHashMap<Int, ChatData>()
    private val jobs = mutableListOf<Job>()
    private var loadingJob: Job? = null

    fun subscribe() {
        // The socket brings the chats' changes, as it does to a chat's screen
        repository.connectSocket()
        jobs += launch { repository.getSocketRepository().events().collect { onSocketEvent(it) } }
        jobs += launch {
            repository.getStorageLiveData().asFlow().collect { drafts ->
                val texts = drafts.associate { it.chatId to it.text }
                chats.postValue(loaded.values.map { chat -> texts[chat.id]?.let { chat.copy(lastMessageText = it) } ?: chat })
            }
        }
    }

    fun cancelJobs() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    fun resetAndLoadChats() {
        loaded.clear()
        updatesDelegate.clearChats()
        loadPage(0, initialLoadState)
    }

    fun loadChatsAt(page: Int) = loadPage(page, pagingState)

    /** Reloads the first page when no page is on its way, e.g. back from a chat. */
    fun refreshChatsIfIdle() {
        if (loadingJob?.isActive != true && loaded.isNotEmpty()) loadPage(0, pagingState)
    }

    fun getSearchQuery(): String = ""

    fun isUserOnline(id: Int): Boolean = getUserModel(id)?.isOnline == true

    fun getUnreadChatsCount(): Int = loaded.values.count { it.unreadMessagesCount > 0 }

    private fun loadPage(page: Int, state: MutableLiveData<LoadingState<*>>) {
        state.value = LoadingState.Loading()
        loadingJob = launch {
            try {
                val items = chatsPageUseCase.loadChatItems(page)
                items.forEach { loaded[it.id] = it }
                updatesDelegate.setChats(items)
                state.postValue(LoadingState.Loaded<List<ChatData>>(items))
            } catch (e: Exception) {
                logger.logError("HcChatsListViewModel", "chats page: ${e.message}")
                state.postValue(LoadingState.Error(null, e.message))
            }
        }
    }

    private suspend fun onSocketEvent(event: SocketEvent<*>) {
        when (event) {
            is SocketEvent.ChatCreated -> updatesDelegate.addOrUpdateChat(nChatDataToChatInfoMapper.map(event.data))
            is SocketEvent.NewMessage -> updatesDelegate.addOrUpdateChat(nMessageToChatInfoMapper.map(event.data))
            is SocketEvent.ChatDeleted -> updatesDelegate.removeChat(nChatDataToChatInfoMapper.map(event.data))
            is SocketEvent.UserChanged -> scrollToTopEvent.postValue(true)
            else -> Unit
        }
    }

    override fun onChatUpdated(chat: ChatData) {
        loaded[chat.id] = chat
        chatUpdates.postValue(0 to chat)
    }

    override fun onChatNotFound(chat: ChatData) {
        loaded[chat.id] = chat
        chatUpdates.postValue(1 to chat)
    }

    override fun onChatRemoved(chat: ChatData) {
        loaded.remove(chat.id)
        chatUpdates.postValue(2 to chat)
    }

    override fun onChatsCountChanged(latestCreatedAt: Long, chats: List<Long>) {
        chatListData.postValue(repository.getChatCreationThreshold(latestCreatedAt, chats))
    }
}
