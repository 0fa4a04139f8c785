/*
 * Drives one chat screen. It tracks which chat is open through chatId (-1 while the chat is not
 * yet created) and the new-chat and broadcast flags, loads message pages through the use case, and
 * reports to the view through LiveData fields and the chatViewState flow. init starts collectors
 * on the sender's and the socket's event flows, and those collectors call back into the internal
 * on… handlers; handlers such as onMessageChanged and onChatChanged ignore events for another
 * chat. updateChatViewId picks the chat. A new chat goes through the pre-chat or department forms
 * and sendMessage, and onChatCreated turns it into a real chat, while an existing chat loads its
 * info and messages. Rating, bot-answer, team and welcome-form states all share bChatViewState, so
 * the order in which they are written decides what the screen shows, and onCloseChat cancels the
 * collectors that init started.
 */
package com.synevik.library.ui.screens.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.gapps.library.api.VideoService
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.SocketEvent
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.repository.use_cases.HcPreChatDataUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatHelper
import com.synevik.library.ui.screens.chat.generateTextToCopy as buildTextToCopy
import com.synevik.library.ui.screens.chat.handleNewMessage as addNewMessage
import com.synevik.library.ui.screens.chat.states.ChatViewState
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.isNotFound
import com.synevik.library.utils.live_data.LiveEvent
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.logger.logError
import com.synevik.library.utils.logger.logException
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Implements MetricsDelegate.Listener so the delegate it holds can detach itself through
 * onMetricsDelegateReleased.
 */
internal class HcChatViewModel(
    context: Context,
    repository: Repository,
    private val draftRepository: DraftMessagesRepositoryI,
    private val videoService: VideoService,
    private val messagesSender: MessagesSender,
    private val preChatHelper: PreChatHelper,
    internal val messageMappers: MessageMappers,
    private val customerMapper: NCustomerToHcUserModelMapper,
    private val chatMapper: NChatDataToChatInfoMapper,
    private val messagesPageUseCase: HcMessagesPageUseCase,
    private val updateUserUseCase: HcUpdateUserUseCase,
    private val preChatDataUseCase: HcPreChatDataUseCase,
    internal val logger: HcLogger
) : BaseViewModel(context, repository), MetricsDelegate.Listener {

    /**
     * Assigned from outside and read only through null-safe calls, so broadcast metrics do nothing
     * while it is null; onChatCreated finishes it when a broadcast chat becomes a real chat.
     */
    internal var _metricsDelegate: MetricsDelegate? = null

    /**
     * Written inside setDepartment's coroutine, so a read right after that call may still see the
     * previous value.
     */
    var departmentId: String? = null
        private set
    /**
     * Set from fromLink in onChatIdUpdated and cleared by onChatCreated. It goes along with page
     * loads, sent text and the read state, and while it is true loadChatInfo returns without
     * loading.
     */
    var isBroadcastChat = false
        private set
    /**
     * Guards requestWelcomeForm and hideWelcomeForm, so each of their states is emitted once per
     * showing.
     */
    var welcomeFormVisible = false
        private set
    var customerModel: HcUserModel? = null
    var uChatUserModel: HcUserModel? = null
    var uChatData: ChatData? = null
    /**
     * One-shot: it becomes false once a pre-chat or department form request is posted, and after
     * that needsPreChat treats the form as already shown.
     */
    private var isPreChatFormNeedShow: Boolean = true
    /**
     * Key of the message that sendMessage parks while no customer exists; createUserAndSendMessage
     * sends it once the user update succeeds.
     */
    private var tempUUID: String? = null
    /**
     * While true, loadMessagesPage returns at once, so only one page request runs at a time; the
     * finally block in makeMessagesRequest resets it even on failure.
     */
    private var messagesLoading: Boolean = false

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the last unread count and delivers it to setUnreadCount when mainHandler runs it (see
     * onChatsUnreadChanged).
     */
    private val navCountersWait = NavCountersWait { setUnreadCount(it) }

    val bChatExists = MutableLiveData<Boolean>()
    val bChatInfo = MutableLiveData<ChatData?>()
    val bUserState = MutableLiveData<UserStateData>()
    /**
     * Receives the loading states of the first page (offset 0); later pages go to
     * bMessagesLoadingState.
     */
    val bChatLoading = LiveEvent<LoadingState<*>>()
    val bMessagesLoadingState = LiveEvent<LoadingState<*>>()
    val bOnlineUsers = MutableLiveData<List<HcUserModel>>()
    val bMessageEvent = LiveEvent<MessageViewState>()
    /**
     * Gets only first-page results, through onMessagesUpdated.
     */
    val bMessagesFirst = MutableLiveData<List<MessageModel>>()
    val bUnreadCounter = MutableLiveData<Int>()
    val bPreChatFormRequest = MutableLiveData<ChatViewState>()
    val bDraft = MutableLiveData<String?>()
    /**
     * Set true by notifyLoaded, which the code typed into appendCodeInput triggers, and false by
     * resetLoaded.
     */
    val bRatingVisibilityEvent = LiveEvent<Boolean>()

    /**
     * A single current state for the screen: each write replaces the last one. Direct .value
     * writes take effect at once, while emit inside launch takes effect only when that coroutine
     * runs, and several handlers rely on this difference.
     */
    private val bChatViewState = MutableStateFlow<ChatViewState>(ChatViewState.Loading)
    /**
     * Also exposed as textToCopy.
     */
    val bMessageDelete = MutableLiveData<String?>()

    /**
     * Agent ids. updateCommunicatedAgents replaces them and onChatChanged adds to them;
     * setOnlineUsers ignores them for a new chat.
     */
    private val onlineUserIds: MutableSet<Int> = mutableSetOf()
    /**
     * Holds the characters typed so far for appendCodeInput; it is cleared on a mismatch or once
     * the code's length is reached.
     */
    private val draftInputBuilder = StringBuilder()
    /**
     * Changed only through setChatIdInternal, so messagesSender always gets the same id; values of
     * 0 or below never count as a current chat in isCurrentChat.
     */
    var chatId: Int = -1
        private set
    /**
     * Read once, when the view model is built.
     */
    val hasActiveSession = repository.isInMemoryEnabled()
    var isNewChat = true
        private set
    /**
     * Holds the two collector jobs from subscribeOnEvents; onCloseChat cancels them.
     */
    private val jobs = mutableListOf<Job>()

    val chatViewState: StateFlow<ChatViewState>
        get() = bChatViewState.asStateFlow()

    /** The chat's messages by id, as loaded and received, so a read receipt can name them. */
    private val knownMessages = linkedMapOf<Int, MessageModel>()
    val bScrollToBottom = LiveEvent<Boolean>()
    val bMessagesRead = LiveEvent<List<Any?>>()

    internal val uiEvents get() = bChatViewState
    internal val messagesState get() = bMessageEvent
    internal val textToCopy get() = bMessageDelete
    internal val _metricsTracker get() = repository
    // Only a broadcast chat reports its metrics.
    internal val _isMetricsEnabled get() = isBroadcastChat

    internal fun currentChatId() = chatId

    fun chatStateFlow() = chatViewState

    internal fun addMessage(message: MessageModel) {
        knownMessages[message.id] = message
    }

    /**
     * Uses postValue, so it may be called from any thread.
     */
    internal fun scrollToBottom() = bScrollToBottom.postValue(true)

    internal fun handleRequestRating(rating: Int) = requestRating(rating)

    // Refreshes the unread chats count that the chat list and the back badge show.
    internal fun refreshChatList() {
        launch {
            try {
                // A null count from loadSettings is shown as 0 by setUnreadCount; a failure is
                // only logged.
                setUnreadCount(repository.loadSettings())
            } catch (e: Exception) {
                logException("refreshChatList", e)
            }
        }
    }

    internal fun onAgentOnline(agent: SUserChanged) = onUserChanged(agent)

    internal fun onTeamOnline(team: SSettings) = onSettingsChanged(team)

    internal suspend fun onNewMessage(message: NMessage) {
        // The message's own handling ends first, so its "bot question gone" state cannot replace a
        // rating request that the message brings.
        onNewMessageReceived(message).join()
        // Runs only after the handling job has finished, because of the join above.
        addNewMessage(message)
    }

    // The agent read the chat up to lastMessageId: the known messages up to it are marked read.
    internal fun onMessagesRead(chatId: Int, lastMessageId: Int) {
        if (!isCurrentChat(chatId)) return
        // Only known ids count: with known ids 3, 7 and 12 and lastMessageId 7 the list is [3, 7];
        // ids below 1 never appear.
        bMessagesRead.setValue(knownMessages.keys.filter { it in 1..lastMessageId })
    }

    override fun onMetricsDelegateReleased() {
        _metricsDelegate = null
    }

    /**
     * For a new chat it passes an empty set, which resolveUsers treats as "every online, active
     * user from repository.getChats()". It writes .value, so it must run on the main thread.
     */
    private fun setOnlineUsers() {
        val users = if (isNewChat) emptySet() else onlineUserIds
        bOnlineUsers.value = resolveUsers(users)
    }

    private fun postOnlineUsers(onlineUsers: Set<Int>?) {
        bOnlineUsers.postValue(resolveUsers(onlineUsers))
    }

    /**
     * Both repository flags must hold; requestWelcomeForm waits on this.
     */
    private fun isReady(): Boolean {
        return repository.isInMemoryReady() && repository.isMemoryInitialized()
    }

    /**
     * Returns true when a message may be sent now. An existing chat always gets true. A new chat
     * with pending pre-chat fields gets false on the first call, which posts PreChatFormRequest,
     * and true on later calls. A new chat without pending fields gets true if a customer exists;
     * otherwise it gets false, and user creation starts, which later sends the parked message.
     */
    private fun needsPreChat(): Boolean {
        var shown = false
        if (isNewChat) {
            if (preChatHelper.hasPendingFields()) {
                if (!isPreChatFormNeedShow) {
                    shown = true
                } else {
                    bPreChatFormRequest.postValue(ChatViewState.PreChatFormRequest)
                    isPreChatFormNeedShow = false
                }
            } else {
                val currentUser = repository.getCustomer()
                if (currentUser == null) {
                    createUserAndSendMessage()
                } else {
                    shown = true
                }
            }
        } else {
            shown = true
        }

        return shown
    }

    /**
     * Does nothing until the repository reports the customer ready. connectSocketIfNeeded does
     * nothing for a new chat. bChatExists becomes true only if a current user model is found.
     */
    private fun loadCurrentCustomer() {
        val isCustomerReady = repository.isCustomerReady()

        if (isCustomerReady) {
            connectSocketIfNeeded()

            launch(Dispatchers.Main) {
                customerModel = repository.getCurrentUserModel()
                bChatExists.value = customerModel != null
            }
        }
    }

    /**
     * Runs repository.clearAgentCache for the current chat. It is called after text or a bot
     * answer goes out.
     */
    private fun clearDraft() {
        launch {
            repository.clearAgentCache(chatId)
        }
    }

    private fun requestWelcomeForm() {
        launch {
            // The check and the flag update happen inside the coroutine, so a call made before the
            // repository is ready does nothing, and a later call can show the form.
            if (!welcomeFormVisible && isReady()) {
                bChatViewState.emit(ChatViewState.WaitingFormRequestVisible)
                welcomeFormVisible = true
            }
        }
    }

    /**
     * Writes .value, so it must be called on the main thread, as loadChatInfo does.
     */
    private fun userStateOnline(isOnline: Boolean) {
        val data = if (isOnline) {
            UserStateData(UserState.ONLINE)
        } else {
            UserStateData(UserState.OFFLINE)
        }

        bUserState.value = data
    }

    /**
     * Skipped while no chat exists (negative id) or when the advanced setting is off. It calls
     * repository.setArticleHelpful with the chat id and the broadcast flag, after the first page
     * and after each new message; failures are only logged.
     */
    private fun setReadState() {
        if (chatId < 0) {
            return
        }

        if (!repository.getAdvancedSettingsRepository().isReadChatOnOpen()) {
            return
        }

        launch {
            try {
                repository.setArticleHelpful(chatId, isBroadcastChat)
            } catch (e: Exception) {
                logException("setChatReadState", e)
            }
        }
    }

    private fun subscribeOnEvents() {
        // Both collectors run on the main thread, so the handlers may set LiveData values.
        launch(Dispatchers.Main) {
            // Both jobs are kept so that onCloseChat can stop collecting.
            messagesSender.sharedEventFlow.collect(HcChatViewModelSendEventCollector(this@HcChatViewModel))
        }.let(jobs::add)
        launch(Dispatchers.Main) {
            repository.getSocketRepository().socketEvents.collect(HcChatViewModelSocketEventCollector(this@HcChatViewModel))
        }.let(jobs::add)
    }

    /**
     * Offset 0 goes to bChatLoading and any other offset to bMessagesLoadingState; setValue needs
     * the main thread.
     */
    private fun handleLoadingState(isFirstPage: Boolean, state: LoadingState<*>) {
        val udState = if (isFirstPage) bChatLoading else bMessagesLoadingState
        udState.setValue(state)
    }

    /**
     * Posts Loading, loads the page, decides between a rating and a bot prompt, hands the messages
     * to action and then posts Loaded. A not-found error clears the customer and emits ChatDeleted
     * instead of an Error state, and any other error posts Error and logs it.
     */
    private fun makeMessagesRequest(
        chatId: Int,
        messageLimit: Int,
        offset: Int,
        startUnreadId: Long? = null,
        action: (offset: Int, messages: List<MessageModel>) -> Unit
    ) {
        val isFirstPage = offset == 0

        launch(Dispatchers.Main) {
            handleLoadingState(isFirstPage, LoadingState.Loading(MESSAGES_REQUEST_TAG))
            try {
                val bundle = messagesPageUseCase.loadMessagesPage(
                    chatId,
                    messageLimit,
                    offset,
                    startUnreadId,
                    isBroadcastChat
                )

                val messages = bundle.items
                // A rating request takes priority. The bot answer prompt is only evaluated on the
                // first page when no rating is requested. A short page means all are loaded.
                if (bundle.isRatingRequested || needRequestRating(messages.size < messageLimit)) {
                    requestRating(bundle.ratingValue)
                } else if (isFirstPage) {
                    // The newest message by timestamp, whatever its place in the list; an empty
                    // page gives null, which clears the bot prompt.
                    val lastMessage = messages.maxByOrNull { it.timestamp }
                    handleBotMessage(lastMessage)
                }

                // Runs before Loaded is posted, so the messages are already recorded when
                // observers see Loaded.
                action.invoke(offset, messages)
                handleLoadingState(isFirstPage, LoadingState.Loaded<MessagesDataBundle>(bundle, MESSAGES_REQUEST_TAG))
            } catch (e: Exception) {
                e.printStackTrace()

                if (e.isNotFound()) {
                    repository.clearCustomer()
                    bChatViewState.emit(ChatViewState.ChatDeleted)
                } else {
                    handleLoadingState(isFirstPage, LoadingState.Error(MESSAGES_REQUEST_TAG, e.localizedMessage))
                    logError(
                        "makeMessagesRequest",
                        "error loading: chat $chatId, error: ${e.localizedMessage}"
                    )
                }
            } finally {
                setMessagesLoadingFlag(false)
            }
        }
    }

    /**
     * A null or empty set selects every online and active HcUserModel from repository.getChats().
     * Otherwise each id is resolved through getUserModel, and ids that resolve to null are
     * dropped.
     */
    private fun resolveUsers(onlineUsers: Set<Int>?): List<HcUserModel> {
        val result = mutableListOf<HcUserModel>()
        if (onlineUsers.isNullOrEmpty()) {
            val chatModels = repository.getChats()
            chatModels.filterIsInstance<HcUserModel>().forEach {
                if (it.isOnline && it.isActive) {
                    result.add(it)
                }
            }
        } else {
            onlineUsers.forEach {
                val user: HcUserModel? = getUserModel(it)
                if (user != null) {
                    result.add(user)
                }
            }
        }
        return result
    }

    private fun onMessagesSent(chatId: Int, message: MessageModel) {
        launch {
            // Compared when the coroutine runs, so the chat id that is current at that moment
            // decides.
            if (chatId != this@HcChatViewModel.chatId) {
                return@launch
            }

            bMessageEvent.postValue(MessageViewState.UpdateMessage(message))
        }
    }

    /**
     * Runs at most until chat info exists, and never for a new or broadcast chat. On success it
     * stores the info and its user model, resets the agent ids, sets the online state, subscribes
     * the socket to the chat and posts the agents.
     */
    private fun loadChatInfo(chatId: Int) {
        val isPresentChat = bChatInfo.value != null
        if (isPresentChat || isNewChat || isBroadcastChat) {
            return
        }

        launch(Dispatchers.Main) {
            try {
                val chatInfo = repository.loadChat(chatId, isBroadcastChat)
                uChatData = chatInfo
                uChatUserModel = uChatData?.userModel
                updateCommunicatedAgents(chatInfo.communicatedAgents)
                userStateOnline(uChatData?.isOnline == true)
                bChatInfo.value = uChatData
                repository.getSocketRepository().subscribeToChat(chatId)
                postOnlineUsers(chatInfo.communicatedAgents.toSet())

                // needRequestRating returns false while bChatInfo is null, so a first page that
                // loaded before the chat info is checked again here for a rating request.
                val state = bChatLoading.value
                if (state is LoadingState.Loaded<*>) {
                    val bundle = state.data as MessagesDataBundle?
                    if (bundle != null && needRequestRating(bundle.items.size < MESSAGES_PAGE_SIZE)) {
                        requestRating(bundle.ratingValue)
                    }
                }
            } catch (e: Exception) {
                logger.logErrorWithThrowable(HC_VIEW_MODEL_TAG, e)
            }
        }
    }

    /**
     * Errors for another chat are dropped; errors for this chat are only logged.
     */
    private fun onMessageError(chatId: Int, error: String) {
        launch {
            if (chatId != this@HcChatViewModel.chatId) {
                return@launch
            }

            logError("onMessageError", error)
        }
    }

    private fun onTempMessageDataCreated(chatId: Int, message: MessageModel) {
        launch {
            if (chatId != this@HcChatViewModel.chatId) {
                return@launch
            }

            bMessageEvent.postValue(MessageViewState.UpdateMessage(message))
        }
    }

    private fun onMessagesUpdated(chatId: Int, messages: List<MessageModel>) {
        // Checked synchronously, unlike the launched handlers above.
        if (chatId != this.chatId) {
            return
        }

        bMessagesFirst.postValue(messages)
    }

    private fun onChatDeleted(chatData: NChatData) {
        launch {
            if (isCurrentChat(chatData.id)) {
                bChatViewState.emit(ChatViewState.ChatDeleted)
            }
        }
    }

    /**
     * Records the id with the repository and the sender before setting the broadcast flag.
     * loadChatInfo then returns at once for a broadcast chat, so such a chat shows
     * NewBroadcastChat without loading info.
     */
    private fun onChatIdUpdated(chatId: Int, fromLink: Boolean) {
        repository.updateCustomerId(chatId, fromLink)
        setChatIdInternal(chatId)
        isBroadcastChat = fromLink

        if (fromLink) {
            bChatViewState.value = ChatViewState.NewBroadcastChat
        }

        loadChatInfo(chatId)
    }

    /**
     * Returns the job so that onNewMessage can wait for it.
     */
    private fun onNewMessageReceived(message: NMessage): Job {
        return handleNewMessage(message)
    }

    /**
     * Turns the created chat into the current one on the main thread. If a broadcast chat was
     * open, it closes that chat, finishes the metrics and clears the broadcast flag first. It then
     * stores the mapped chat data, marks the chat as no longer new, connects and subscribes the
     * socket, emits ChatCreated, posts the last message as an update and posts the chat's agents.
     */
    internal fun onChatCreated(chatData: NChatData) {
        launch(Dispatchers.Main) {
            if (isBroadcastChat) {
                // Captured before setChatIdInternal overwrites chatId, so the old chat is the one
                // that gets closed.
                val previousChatId = chatId
                setChatIdInternal(chatData.id)
                repository.closeChat(previousChatId)
                _metricsDelegate?.finish()
                isBroadcastChat = false
            }

            uChatData = chatMapper.map(chatData)
            uChatUserModel = uChatData?.userModel
            setChatIdInternal(chatData.id)
            // isBroadcastChat is false here in both branches.
            repository.updateCustomerId(chatData.id, isBroadcastChat)
            // The customer has a chat now, which the support screen lists
            repository.setBooleanFlag(true)
            bChatInfo.value = uChatData
            isNewChat = false
            // A new chat's screen had no socket yet: its messages come through it from now on.
            connectSocketIfNeeded()
            repository.getSocketRepository().subscribeToChat(chatId)
            bChatViewState.emit(ChatViewState.ChatCreated(chatData.id))

            val lastMessage = chatData.lastMessage
            val messageModel = if (lastMessage == null) {
                null
            } else {
                messageMappers.messageItemMapper.map(lastMessage)
            }

            if (messageModel != null) {
                onMessagesSent(chatId, messageModel)
            }

            postOnlineUsers(chatData.agentIds?.toSet())
        }
    }

    /**
     * Not filtered by chat id; any typing event replaces the user state.
     */
    internal fun onTypingMessage(user: NCustomer) {
        launch {
            val userModel = customerMapper.map(user)
            bUserState.postValue(UserStateData(UserState.SOMEONE_TYPING, userModel))
        }
    }

    /**
     * The welcome form is hidden before the bot check, so a bot question written next stays the
     * current state; setReadState follows each message.
     */
    private fun handleNewMessage(message: NMessage): Job {
        return launch {
            val messageModel = messageMappers.messageItemMapper.map(message)
            hideWelcomeForm()
            handleBotMessage(messageModel)
            setReadState()
        }
    }

    internal fun onMessageChanged(message: MessageSocketEdit) {
        launch {
            if (message.chat != chatId) {
                return@launch
            }

            val messageModel = messageMappers.messageSocketEditItemMapper.map(message)
            bMessageEvent.postValue(MessageViewState.UpdateMessage(messageModel))
        }
    }

    /**
     * The view gets a bare model carrying only the id and the deleted flag.
     */
    internal fun onMessageDeleted(message: MessagesSocketDeleted) {
        if (message.chat != chatId) return

        val messageModel = MessageModel().apply {
            id = message.id
            isDeleted = true
        }

        bMessageEvent.postValue(MessageViewState.DeleteMessage(messageModel))
    }

    /**
     * A non-null status replaces the status in the stored chat data; if uChatData is still null,
     * null is posted to bChatInfo. The event's agent id is then added to the online ids, and the
     * whole set is posted.
     */
    internal fun onChatChanged(message: SChatChanged) {
        if (!isCurrentChat(message.id)) {
            return
        }

        if (message.status != null) {
            val data = uChatData?.copy(status = message.status)
            uChatData = data

            bChatInfo.postValue(data)
        }

        val authorizedManagerId: Int = message.agent
        onlineUserIds.add(authorizedManagerId)
        postOnlineUsers(onlineUserIds)
    }

    /**
     * Skipped while a rating request is showing, so the team state does not replace it.
     */
    internal fun onSettingsChanged(settings: SSettings) {
        logger.logDebug("Chat", "Settings changed: $settings")

        if (bChatViewState.value !is ChatViewState.RatingRequestVisible) {
            checkOrganizationOffline()
        }
    }

    internal fun onChatsUnreadChanged(unreadCount: SUnreadChatsCount) {
        // Debounce the counter so only the latest value is delivered
        mainHandler.removeCallbacks(navCountersWait)
        navCountersWait.updateCount(unreadCount.count)
        mainHandler.postDelayed(navCountersWait, 2000L)
    }

    /**
     * Not filtered by chat id; the user model may be null if getUserModel finds none.
     */
    internal fun onUserChanged(userChanged: SUserChanged) {
        val user = getUserModel(userChanged.id)
        val data = if (userChanged.isOnline()) {
            UserStateData(UserState.ONLINE, user)
        } else {
            UserStateData(UserState.OFFLINE, user)
        }

        bUserState.postValue(data)
    }

    /**
     * False until chat info is loaded. Otherwise a rating is requested only if the setting is
     * enabled, all messages are loaded, the chat has no rating yet and its status is 5.
     */
    private fun needRequestRating(isAllLoaded: Boolean): Boolean {
        val data = bChatInfo.value ?: return false

        return repository.isSettingEnabled() && isAllLoaded && data.rating == null && data.status == 5
    }

    private fun checkOrganizationOffline() {
        launch {
            // The team counts as online exactly when repository.isMemoryInitialized() is true.
            val canChat = repository.isMemoryInitialized()
            val state = if (canChat) {
                ChatViewState.TeamOnline
            } else {
                ChatViewState.TeamOffline
            }
            bChatViewState.emit(state)
        }
    }

    /**
     * Only the guarded branch changes anything, and the .value write applies at once.
     */
    private fun hideWelcomeForm() {
        // Emits only if the form was shown, so WaitingFormRequestGone is not sent repeatedly. Set
        // at once, so it comes before the answer's own state (a bot's question) and never after it.
        if (welcomeFormVisible) {
            bChatViewState.value = ChatViewState.WaitingFormRequestGone
            welcomeFormVisible = false
        }
    }

    /**
     * The sole writer of chatId; it keeps messagesSender on the same chat.
     */
    private fun setChatIdInternal(value: Int) {
        chatId = value
        messagesSender.setChatId(value)
    }

    /**
     * True only for a new chat with a department picker, a stored customer and
     * repository.isChatOpen().
     */
    private fun hasPendingPreChat() = preChatHelper.hasDepartmentPicker
            && isNewChat
            && repository.getCustomer() != null
            && repository.isChatOpen()

    private fun setMessagesLoadingFlag(messagesLoading: Boolean) {
        this.messagesLoading = messagesLoading
    }

    // Left-pads the number with 9s up to four digits
    private fun formatChatCode(agentsCommunicated: Int?): String {
        // Examples: 42 gives "9942", 12345 is kept as "12345", and null gives "0000".
        if (agentsCommunicated == null) return "0000"

        val codeNumber = agentsCommunicated.toString()
        return when {
            codeNumber.length < 4 -> {
                val zeros = StringBuilder()
                repeat(4 - codeNumber.length) {
                    zeros.append("9")
                }
                zeros.append(codeNumber)
                zeros.toString()
            }
            else -> codeNumber
        }
    }

    private fun showBotAnswerRequest(parameters: MessageModel.BotParameters, customer: HcUserModel?) {
        val state = ChatViewState.ChatBotAnswerRequestVisible(parameters, customer)
        bChatViewState.value = state
    }

    /**
     * A bot message shows its parameters and its author's user model (null when there is no author
     * id). Any other message, including null, clears the prompt.
     */
    private fun handleBotMessage(message: MessageModel?) {
        if (message?.isBotMessage() == true) {
            val parameters = message.botParameters!!
            val customer = message.authorId
            val customerModel = customer?.let { getUserModel(it) }
            showBotAnswerRequest(parameters, customerModel)
        } else {
            bChatViewState.value = ChatViewState.ChatBotAnswerRequestGone
        }
    }

    /**
     * Emitted from a coroutine, so the state lands after direct .value writes made in the
     * meantime.
     */
    private fun requestRating(rating: Int) {
        launch {
            bChatViewState.emit(ChatViewState.RatingRequestVisible(rating))
        }
    }

    fun isMemoryInitialized() = repository.isMemoryInitialized()

    /**
     * Reloads the first page only for an existing chat whose customer is ready while the socket is
     * neither connected nor connecting.
     */
    fun checkOrganization() {
        val notConnected = !repository.getSocketRepository().isConnected()
        val notConnecting = !repository.getSocketRepository().isConnecting()
        val isCustomerReady = repository.isCustomerReady()
        if (notConnected && notConnecting && isCustomerReady && !isNewChat) {
            loadMessagesPage(0)
        }
    }

    fun loadDraftMessage() {
        if (isNewChat) return

        launch(Dispatchers.Main) {
            bDraft.value = draftRepository.loadDraftMessage(chatId)
        }
    }

    fun connectSocketIfNeeded() {
        if (isNewChat) {
            return
        }

        // Reached only for a chat that already exists.
        repository.connectSocket()
    }

    fun endChat() {
        launch {
            try {
                repository.closeChat(chatId)
            } catch (e: Exception) {
                logException("endChat", e)
            }
        }
    }

    /**
     * A new chat first gets an empty Loaded first page. If needsPreChat returns false, the message
     * is parked in messagesSender under a fresh UUID and nothing is sent yet. Otherwise a new chat
     * asks for the welcome form, text is sent and its draft cleared, and a file is sent
     * separately; a call can send both.
     */
    fun sendMessage(text: String?, type: String?, tempId: String?, fileUri: SUri?) {
        val isMessagesLoaded = repository.isMemoryInitialized()

        val isPreChatFormShown = needsPreChat()
        if (isNewChat) {
            handleLoadingState(true, LoadingState.Loaded<MessagesDataBundle>(MessagesDataBundle(emptyList(), false, 0)))
        }

        if (!isPreChatFormShown) {
            // Keep the message until the user is created
            val uuid = UUID.randomUUID().toString()
            tempUUID = uuid
            messagesSender.registerPending(uuid, text, tempId, fileUri)
            return
        }

        if (isPreChatFormShown && isNewChat) {
            requestWelcomeForm()
        }

        text?.let {
            messagesSender.sendText(chatId, it, tempId, type, isMessagesLoaded, isBroadcastChat)
            clearDraft()
        }

        fileUri?.let {
            messagesSender.sendFile(chatId, it)
        }
    }

    fun loadVideo(url: String?, callback: (VideoPreviewModel) -> Unit) {
        // A null url calls back at once, without videoService.
        if (url == null) {
            callback(VideoPreviewModel.i.a())
            return
        }

        videoService.e(url, { callback(it) })
    }

    fun notifyLoaded() {
        bRatingVisibilityEvent.setValue(true)
    }

    fun init() {
        // Collectors start before the customer loads, so socket events from the connection it
        // opens are not missed.
        subscribeOnEvents()
        loadCurrentCustomer()
    }

    /**
     * Unsubscribes the current chat and cancels the collectors from init; the handlers then stop
     * receiving events.
     */
    fun onCloseChat() {
        val socketRepository = repository.getSocketRepository()
        socketRepository.unsubscribeFromChat(chatId)
        jobs.forEach { it.cancel() }
    }

    fun isCurrentChat(chatId: Int): Boolean {
        val currentChatId = this.chatId
        // While chatId is -1 no id matches, so every handler that uses this ignores events.
        return currentChatId > 0 && chatId == currentChatId
    }

    /**
     * Entry point for choosing a chat; a negative id means a new chat and resets chatId to -1. A
     * new chat gets the department form once if hasPendingPreChat holds, and NewChat otherwise. An
     * existing chat gets the team state and then onChatIdUpdated, which sets the id.
     */
    fun updateChatViewId(chatId: Int, fromLink: Boolean) {
        isNewChat = chatId < 0
        if (isNewChat) {
            setChatIdInternal(-1)
        }

        setOnlineUsers()
        preChatHelper.setItems(preChatDataUseCase.loadPreChatItems(), repository.getCustomer())

        // For an existing chat, this.chatId still holds the previous id here; onChatIdUpdated
        // repeats the call with the new one.
        repository.updateCustomerId(this.chatId, fromLink)
        if (isNewChat) {
            if (hasPendingPreChat()) {
                if (isPreChatFormNeedShow) {
                    bPreChatFormRequest.postValue(ChatViewState.DepartmentsFormRequest)
                    isPreChatFormNeedShow = false
                }
            } else {
                launch {
                    bChatViewState.emit(ChatViewState.NewChat)
                }
            }
        } else {
            checkOrganizationOffline()
            onChatIdUpdated(chatId, fromLink)
        }
    }

    /**
     * The callback runs exactly once: with the preview, or with an empty KbOutModel on failure.
     */
    fun loadArticle(articleId: Int, callback: (KbOutModel) -> Unit) {
        launch {
            try {
                val articleInfo = repository.getKbArticlePreview(articleId)
                callback(articleInfo)
            } catch (e: Exception) {
                callback(KbOutModel())
                logException("loadArticle", e)
            }
        }
    }

    /**
     * Pre-chat data is merged into the stored customer, or used alone if none is stored; without
     * data, null goes to buildUserData. Only a non-null result from updateUser leads on to loading
     * the customer, connecting the socket, sending the message parked under tempUUID and asking
     * for the welcome form; a failure is only logged.
     */
    fun createUserAndSendMessage(prechatHCUserDataBundle: HCUser? = null, tempId: String? = null) {
        val currentUser = repository.getCustomer()
        val hcUser = if (prechatHCUserDataBundle != null) {
            currentUser?.merge(prechatHCUserDataBundle) ?: prechatHCUserDataBundle
        } else {
            null
        }

        launch {
            try {
                val userData = buildUserData(hcUser)
                val updatedUser = updateUserUseCase.updateUser(userData.getDevice(), false)
                if (updatedUser != null) {
                    loadCurrentCustomer()
                    repository.connectSocket()
                    messagesSender.sendPendingByUuid(
                        chatId,
                        UUID.fromString(tempUUID),
                        tempId,
                        repository.isMemoryInitialized()
                    )
                    requestWelcomeForm()
                }
            } catch (e: Exception) {
                logError(HC_LOG_TAG, "Can't update or create user: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    fun generateTextToCopy(message: MessageModel) {
        launch(Dispatchers.Main) {
            buildTextToCopy(message)
        }
    }

    fun setUnreadCount(count: Int?) {
        // A null count is shown as 0.
        bUnreadCounter.postValue(count ?: 0)
    }

    // Collects typed characters and fires the event once they match the code from the init data
    fun appendCodeInput(value: String) {
        // Example: an init id of 42 gives the code "9942"; typing 9, 9, 4, 2 fires notifyLoaded,
        // while 9 followed by 8 gives "98", which is no prefix of the code, so the input is
        // dropped.
        val input = draftInputBuilder.append(value).toString()
        val code = formatChatCode(repository.getInitModel()?.id)
        if (input == code) {
            notifyLoaded()
        } else if (!code.startsWith(input)) {
            draftInputBuilder.clear()
        }

        // Input that reaches the code's length is cleared whether it matched or not, so the next
        // attempt starts empty.
        if (input.length == code.length) {
            draftInputBuilder.clear()
        }
    }

    /**
     * Ignored for a new chat or while a page is loading. Every page's messages go into
     * knownMessages; the first page is also posted as the first messages and marks the chat read.
     */
    fun loadMessagesPage(offset: Int) {
        if (isNewChat || messagesLoading) return

        messagesLoading = true
        makeMessagesRequest(chatId, MESSAGES_PAGE_SIZE, offset) { page, messages ->
            messages.forEach(::addMessage)
            HcChatViewModelMessagesPageCallback(offset, this).invoke(page, messages)
            if (offset == 0) {
                onMessagesUpdated(chatId, messages)
                setReadState()
            }
        }
    }

    /**
     * The prompt is cleared at once, without waiting for the send.
     */
    fun sendBotAnswer(
        parameters: MessageModel.BotParameters,
        variant: MessageModel.AnswerVariant? = null,
        text: String? = null,
        payload: String? = null
    ) {
        messagesSender.sendBotMessage(chatId, parameters, variant, payload, text)
        clearDraft()
        bChatViewState.value = ChatViewState.ChatBotAnswerRequestGone
    }

    // The message's id goes as the thread: the sender then updates it instead of sending a new one.
    fun editMessage(message: MessageModel, text: String) {
        messagesSender.sendText(chatId, text, threadId = message.id)
    }

    fun handleBroadcastType(viewedSnapType: MessageModel.Broadcast.Type?, lastSeenSnapId: Int?) {
        // Does nothing while no metrics delegate is set.
        _metricsDelegate?.onBroadcastType(viewedSnapType, lastSeenSnapId)
    }

    /**
     * Sends the typed text with the customer's id, name and avatar over the socket; it is skipped
     * for a new chat, for data loaded from memory, or when no customer model is loaded.
     */
    fun processCustomerInput(s: String?) {
        if (isNewChat || repository.isLoadedFromMemory()) return

        val customerModel = customerModel ?: return

        repository.getSocketRepository().sendCustomerInfo(
            chatId,
            customerModel.id,
            customerModel.name,
            customerModel.avatarUrl,
            s
        )
    }

    /**
     * Replaces the set; null leaves it empty.
     */
    fun updateCommunicatedAgents(communicatedAgents: Set<Int>?) {
        onlineUserIds.clear()

        if (communicatedAgents != null) {
            onlineUserIds.addAll(communicatedAgents)
        }
    }

    /**
     * RatingRequestGone is emitted only after the repository call succeeds, so on failure the
     * rating request stays.
     */
    fun rateChat(rating: Int) {
        launch {
            try {
                repository.updateChatStatus(chatId, rating)
                bChatViewState.emit(ChatViewState.RatingRequestGone)
            } catch (e: Exception) {
                logException("rateChat", e)
            }
        }
    }

    fun saveDraftMessage(text: String?) {
        if (isNewChat) return

        // NonCancellable replaces the scope's job, so the save finishes even if the view model's
        // scope is cancelled; a null text is stored as "".
        launch(NonCancellable) {
            repository.storeChatOnDevice(chatId, text.orEmpty())
        }
    }

    fun getCurrentUser() = repository.getCustomer()

    /**
     * All three steps run in the coroutine, and NewChat comes after the team state.
     */
    fun setDepartment(id: String?) {
        launch {
            departmentId = id
            preChatHelper.setDepartmentName(id)
            checkOrganizationOffline()
            bChatViewState.emit(ChatViewState.NewChat)
        }
    }

    fun resetLoaded() {
        bRatingVisibilityEvent.setValue(false)
    }

    fun isChatsListAvailable() = repository.isChatsListAvailable()

    fun onViewResumed() {}

    companion object {
        private const val HC_VIEW_MODEL_TAG = "HcChatViewModel"
        private const val HC_LOG_TAG = "HCLog"
        private const val MESSAGES_REQUEST_TAG = "messages"
        /**
         * A page shorter than this counts as the last one.
         */
        const val MESSAGES_PAGE_SIZE = 20
    }

    /**
     * The same Runnable is reused for every post: updateCount stores the newest value, and run
     * delivers whatever value is stored when the delay ends.
     */
    class NavCountersWait(private val onMessageOrTimeOut: (Int) -> Unit) : Runnable {
        private var count: Int = 0

        fun updateCount(value: Int) {
            count = value
        }

        override fun run() {
            onMessageOrTimeOut(count)
        }
    }
}
