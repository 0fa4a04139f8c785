/*
 * Coordinates the chat SDK's lifecycle for the host app: initialization, registering or updating
 * the user, logout, sending messages and tracking events, with reactions to events from the
 * messages sender and the socket. Initialization runs in order: store the init model and options,
 * load the application, sync the domain, register the user, start the ping loop, and end in READY
 * or an error state. Every state change goes through setState, which remembers the previous
 * distinct state and broadcasts the new one. Two collectors started at construction turn sender
 * and socket events into broadcasts, repository updates and state changes.
 */
package com.synevik.library.core

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.SyneVik.Event
import com.synevik.library.core.SyneVik.State
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.core.options.theme.LegacyThemeMapper
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.use_cases.HcCustomerHaveChatsUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcLogoutUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.isPingEnabled
import com.synevik.library.utils.extensions.cancelNotifications
import com.synevik.library.utils.extensions.sendEvent
import com.synevik.library.utils.extensions.sendState
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.ThemeController
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Holds the SDK-wide state; Koin lookups made through KoinComponent use the instance returned by
 * getKoinInstance.
 */
internal class SyneVikViewModel(
    context: Context,
    repository: Repository,
    private val messagesSender: MessagesSender,
    private val themeController: ThemeController,
    private val logoutUseCase: HcLogoutUseCase,
    private val updateUserUseCase: HcUpdateUserUseCase,
    private val loadApplicationUseCase: HcLoadApplicationUseCase,
    private val customerHaveChatsUseCase: HcCustomerHaveChatsUseCase,
    private val logger: HcLogger
) : BaseViewModel(context, repository), KoinComponent {

    /**
     * The state before the latest distinct change; applySettings restores it when the app is
     * re-enabled while HIDDEN. It starts as IDLE.
     */
    private var previousState: State = State.IDLE
    /**
     * The current state, starting equal to previousState (IDLE); change it only through setState
     * so previousState and the broadcast stay in step.
     */
    private var state: State = previousState
    /**
     * Weak reference to the callback of the latest sendMessage call. Each call replaces it, so
     * with overlapping sends the sender's results go to the last caller. Once the caller drops its
     * callback, results are no longer reported.
     */
    private var callbackReference: WeakReference<Callback<Any>?>? = null

    /**
     * Non-null while the ping loop exists; startPing launches only when it is null, and
     * performLogout cancels and clears it so a later initialization can start a new loop.
     */
    private var pingJob: Job? = null

    /**
     * Both collectors start at construction, so events emitted at any later time reach the
     * handlers below.
     */
    init {
        observeSenderEvents()
        observeSocketEvents()
    }

    //send message
    fun sendMessage(message: String?, sendWithoutChat: Boolean, callback: Callback<Any>?) {
        callbackReference = WeakReference(callback)
        // A null message is reported at once, without launching; an empty string is not rejected
        // here.
        if (message == null) {
            callbackReference?.get()?.onError("error_empty_message")
        } else {
            launch {
                try {
                    // Without a stored customer the device is registered first with no user data,
                    // so the sender has a customer; a null callback keeps this step from reporting
                    // success to the sendMessage caller.
                    if (repository.getCustomer() == null) {
                        registerDeviceOrUpdate(null, false, null)
                    }

                    // sendWithoutChat forces a null chat id; otherwise the value of
                    // getNullableCustomerId is used, which may itself be null.
                    val chatId = if (sendWithoutChat) {
                        null
                    } else {
                        repository.getNullableCustomerId()
                    }

                    // Success is not reported here but when the sender emits MessagesSent, handled
                    // in observeSenderEvents.
                    messagesSender.sendText(chatId, message)
                } catch (e: Exception) {
                    logger.logErrorWithThrowable("sendMessage", e)
                    callbackReference?.get()?.onError("error_message_sending")
                }
            }
        }
    }

    //unread chats count
    fun getUnreadChatsCount(callback: Callback<Int>) {
        // Queries only for a ready, unblocked customer; otherwise it logs and answers 0
        // synchronously rather than an error.
        if (repository.isCustomerReady() && !isUserBlocked()) {
            launch {
                try {
                    callback.onSuccess(repository.loadSettings())
                } catch (e: Exception) {
                    callback.onError(e.localizedMessage ?: "unknown error")
                }
            }
            return
        }

        logger.logWarning("HCLog", "Can't get unread chats count. User is not created or blocked. Returns 0")
        callback.onSuccess(0)
    }

    //logout
    fun logout(clearPushServices: Boolean = true, callback: Callback<Any>? = null) {
        // Notifications are cancelled and LOADING is broadcast synchronously; NonCancellable lets
        // the logout finish even if the scope is cancelled.
        context.cancelNotifications()
        setState(State.LOADING)
        launch(NonCancellable) {
            performLogout(clearPushServices, callback)
        }
    }

    //reinitialize
    fun reinitialize() {
        // Does nothing unless both an init model and a customer are stored; skipSync keeps the
        // stored init model and options and skips the domain sync.
        val initModel = repository.getInitModel() ?: return
        val user = repository.getCustomer() ?: return

        initialize(
            initModel.organization,
            initModel.id,
            initModel.secret,
            user,
            skipSync = true
        )
    }

    //send close broadcast
    fun sendCloseBroadcast() {
        val broadcastEvent = Intent("HC_BROADCAST")
        broadcastEvent.putExtra("type", "close")
        // A local broadcast reaches only receivers registered in the same process for the
        // "HC_BROADCAST" action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastEvent)
    }

    //manage URL
    fun buildChatUrl(): String? {
        val customerId = repository.getNullableCustomerId() ?: return null
        val domain = repository.getDomainRepository().get() ?: return null

        return "https://$domain.chatdesk.example/v2/chats/$customerId"
    }

    //theme
    internal fun getTheme2(): HCTheme {
        return repository.getOptions().theme
    }

    //current user
    fun getCurrentUser(): HCUser? {
        return repository.getCustomer()
    }

    //check is user blocked
    fun isUserBlocked(): Boolean {
        // With no stored user the answer is false.
        return getCurrentUser()?.isBlocked ?: false
    }

    //track event
    fun trackEvent(eventName: String, data: Map<String, Any>?, callback: Callback<Any>?) {
        // Returns without calling the callback when the customer is not ready.
        if (!repository.isCustomerReady()) return

        launch(NonCancellable) {
            try {
                // A null data map is sent as an empty map.
                val result = repository.sendEventData(eventName, data ?: emptyMap())

                callback?.onSuccess(result)
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onError(e.localizedMessage ?: "Can't track event. Something went wrong.")
            }
        }
    }

    //update user
    fun updateUser(
        user: HCUser?,
        relogin: Boolean,
        removePushToken: Boolean,
        callback: Callback<Any>?
    ) {
        // NonCancellable lets the relogin logout and the registration finish even if the scope is
        // cancelled.
        launch(NonCancellable) {
            try {
                //if a user is already logged in, remove old data
                if (relogin) {
                    val currentUser = getCurrentUser()

                    // Only a user with a userId is logged out first; a user without one is kept
                    // and updated in place. performLogout gets no callback here, and its finally
                    // block sets READY before the registration runs.
                    if (currentUser?.userId != null) {
                        context.cancelNotifications()

                        setState(State.LOADING)
                        performLogout(removePushToken)
                    }
                }

                //register or update the user
                registerDeviceOrUpdate(user, false, callback)
            } catch (e: Exception) {
                // Errors here come from the registration, for example the "user_blocked" message;
                // performLogout handles its own errors.
                callback?.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    //save options
    internal fun saveOptions(options: HCOptions?) {
        // NonCancellable lets the options and theme be stored even if the scope is cancelled.
        launch(NonCancellable) {
            saveOptionsAsync(options)
        }
    }

    //initialize
    fun initialize(
        organization: String,
        id: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any>? = null,
        options: HCOptions? = null,
        skipSync: Boolean = false,
        forceReload: Boolean = false,
    ) {
        val initModel = InitModel(organization, id, secret)
        // With no user given, the stored customer is used; it is read before the coroutine starts.
        val userToSet = user ?: getCurrentUser()

        launch {
            // Unless skipping sync, the init model and options are stored before initializeAsync
            // runs, because the steps run one after another in this coroutine.
            if (!skipSync) {
                repository.updateInitModel(initModel)
                saveOptionsAsync(options)
            }

            initializeAsync(userToSet, callback, skipSync, forceReload)
            // initializeAsync catches its own exceptions, so this hook also runs after a failed
            // initialization.
            onInitCompleteHook()
        }
    }

    //async methods
    private suspend fun performLogout(clearPushServices: Boolean = true, callback: Callback<Any>? = null) {
        // The finally block always runs: the ping loop stops, the callback gets onSuccess(null)
        // and the state becomes READY, whatever happened above.
        try {
            logoutUseCase.logout()

            if (clearPushServices) {
                FirebaseServiceHelper().removePushService()
            }
        } catch (e: Exception) {
            logger.logErrorWithThrowable("logout", e)
            callback?.onError(e.localizedMessage ?: "unknown error")
        } finally {
            pingJob?.cancel()
            pingJob = null
            callback?.onSuccess(null)
            setState(State.READY)
        }
    }

    private suspend fun saveOptionsAsync(options: HCOptions?) {
        // Null options leave the stored options and the theme unchanged.
        if (options == null) return

        // A legacy theme, when present, is mapped and replaces options.theme; otherwise the
        // existing theme stays. The options object is changed in place before being stored.
        val theme = options.themeLegacy?.let {
            LegacyThemeMapper(context).map(it)
        }

        options.theme = theme ?: options.theme

        repository.setOptions(options)
        themeController.changeTheme(options.theme)
    }

    private suspend fun initializeAsync(
        user: HCUser?,
        callback: Callback<Any>? = null,
        skipSync: Boolean = false,
        forceReinitialize: Boolean = false
    ) {
        //start loading
        setState(State.LOADING)

        // Any exception stops the remaining steps: no success callback, no ping, no READY.
        try {
            //load from application api
            loadApplicationUseCase.loadApplication(forceLoad = forceReinitialize)

            //sync domain if required
            if (!skipSync) {
                repository.syncDomainWithSocket()
            }

            //hide if not ready
            if (!repository.isInMemoryReady()) {
                setState(State.HIDDEN)
            }

            //if user is set, register in HC
            if (user != null) {
                // A non-blank userId counts as logged in and is passed on as syncWithBackend, so
                // only such users are synced with the backend.
                val isUserLoggedIn = !user.userId.isNullOrBlank()

                registerDeviceOrUpdate(user, isUserLoggedIn, null)
            }

            //if everything is ok, invoke callback with success
            callback?.onSuccess(Any())

            //start ping
            startPing()

            //update state
            setState(State.READY)

            logger.logInfo("HCLog", "SyneVik initialized successfully")
        } catch (e: Exception) {
            val message = e.localizedMessage ?: "application: unknown error"
            logger.logError("HCLog", "Initialization error: $message")
            callback?.onError(message)

            setState(
                if (message == "user_blocked") {
                    State.ERROR_BLOCKED_USER
                } else {
                    State.ERROR_INITIALIZATION
                }
            )
        }
    }

    private suspend fun registerDeviceOrUpdate(
        user: HCUser? = null,
        syncWithBackend: Boolean = false,
        callback: Callback<Any>? = null
    ) {
        // The device data is built from the given user, or from null when none is given.
        val deviceData = buildUserData(user).getDevice()

        // A null result from the use case is turned into an exception for the caller to handle.
        val updatedUser = updateUserUseCase.updateUser(deviceData, syncWithBackend)
            ?: throw Exception("Can't update user. User data is null.")

        //check block
        if (isUserBlocked()) {
            setState(State.ERROR_BLOCKED_USER)

            throw Exception("user_blocked")
        }

        //if an error occurred before then reset it
        if (state.isError) {
            // A successful registration clears an earlier error state, for example
            // ERROR_INITIALIZATION, back to READY.
            setState(State.READY)
        }

        //check whether the customer has chats
        customerHaveChatsUseCase.hasChats()

        //callback
        callback?.onSuccess(updatedUser)
    }

    //private methods
    private fun setState(newState: State) {
        // Record the outgoing state first, because applySettings reads previousState. A repeated
        // state keeps it, so a second HIDDEN never becomes the state to restore.
        if (newState != state) previousState = state
        state = newState

        // Each call broadcasts, even when the state did not change.
        context.sendState(newState)
    }

    fun getState(): State {
        return state
    }

    //ping
    private fun startPing() {
        // With ping disabled no loop starts and pingJob stays null.
        if (!isPingEnabled()) return

        if (pingJob == null) {
            // Every 30 seconds the customer is synced, but only while the app is in the
            // foreground, not loaded from memory and the customer is ready. Cancellation by
            // performLogout ends the loop through delay's CancellationException, which the catch
            // below also logs.
            pingJob = launch {
                try {
                    while (true) {
                        if (checkAppForeground(context)) {
                            if (!repository.isLoadedFromMemory() && repository.isCustomerReady()) {
                                repository.syncCustomer()
                            }
                        }

                        delay(30_000)
                    }
                } catch (e: Exception) {
                    logger.logErrorWithThrowable("PING", e)
                }
            }
        }
    }

    private fun checkAppForeground(context: Context): Boolean {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // A null process list counts as background.
        val tasks = manager.runningAppProcesses ?: return false
        val name = context.packageName

        for (task in tasks) {
            // Only a foreground process whose name equals the package name matches, so the app's
            // other processes with other names do not count.
            if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                task.processName == name
            ) {
                return true
            }
        }

        return false
    }

    //events
    private fun observeSenderEvents() {
        launch {
            // Sent and error events also go to the callback of the latest sendMessage call, when
            // that is still held.
            messagesSender.sharedEventFlow.collect { event ->
                when (event) {
                    is MessagesSender.SendEvent.ChatCreated -> {
                        sendChatCreatedEvent(event.chatData)
                    }
                    is MessagesSender.SendEvent.MessageError -> {
                        notifyMessageError(event.chatId, event.messageCode)
                        callbackReference?.get()?.onError("error_message_sending")
                    }
                    is MessagesSender.SendEvent.MessagesSent -> {
                        notifyMessageSent(event.chatId, event.message)
                        // The success result is the sent message as JSON.
                        callbackReference?.get()?.onSuccess(event.message.toJson())
                    }
                    else -> {}
                }
            }
        }
    }

    private fun observeSocketEvents() {
        launch {
            // Maps each socket event to a handler; any other event is ignored.
            repository.getSocketRepository().socketEvents.collect { event ->
                when (event) {
                    is SocketRepository.SocketEvent.CustomerChanged -> {
                        handleUserChanged(event.userChanged)
                    }
                    is SocketRepository.SocketEvent.ChatsUnreadChanged -> {
                        notifyUnreadCount(event.count)
                    }
                    is SocketRepository.SocketEvent.Logout -> {
                        handleLogout()
                    }
                    is SocketRepository.SocketEvent.TeamEnabled -> {
                        applySettings(event.settings)
                    }
                    is SocketRepository.SocketEvent.SettingsChanged -> {
                        applyApplicationSettings(event.settings)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun sendChatCreatedEvent(chatData: NChatData) {
        // The event carries the chat's last message as JSON under "data", or null when there is
        // none.
        context.sendEvent(
            Event.MESSAGE_SENDING,
            map = mapOf("data" to chatData.lastMessage?.let { Gson().toJson(it) })
        )

        // The chat id is stored with an open flag that is the inverse of isClosed.
        repository.updateCustomerId(chatData.id, !chatData.isClosed)
    }

    private fun applySettings(settings: SSettings) {
        // The memory flag is stored before the state change.
        repository.setMemoryFlag(settings.isEnabled)
        // Re-enabling swaps back to the state from before hiding, or keeps the current state when
        // not hidden. Disabling always hides.
        setState(
            if (settings.isEnabled) {
                // Example: READY, then disabled gives HIDDEN with previousState READY, then
                // enabled gives READY again.
                if (state == State.HIDDEN) previousState else state
            } else {
                State.HIDDEN
            }
        )
    }

    private fun notifyUnreadCount(event: SUnreadChatsCount) {
        // The count is sent as a string under "UNREAD_CHATS".
        context.sendEvent(
            Event.ON_UNREAD_COUNT_CHANGED,
            map = mapOf("UNREAD_CHATS" to event.count.toString())
        )
    }

    private fun applyApplicationSettings(applicationSettings: SApplicationSettings) {
        repository.applySettings(applicationSettings)
    }

    private fun handleUserChanged(userChanged: SUserChanged) {
        // Acts only when the change carries block information. Unblocking reinitializes, without
        // sync, only from ERROR_BLOCKED_USER.
        if (userChanged.hasBlocked()) {
            repository.setUserBlocked(userChanged.isBlocked())

            if (userChanged.isBlocked()) {
                setState(State.ERROR_BLOCKED_USER)
            } else {
                if (state == State.ERROR_BLOCKED_USER) {
                    launch {
                        // The stored customer may be null; initializeAsync then skips
                        // registration.
                        repository.getCustomer().let {
                            initializeAsync(it, skipSync = true)
                        }
                    }
                }
            }
        }
    }

    private fun notifyMessageSent(chatId: Int, message: MessageModel) {
        // The event carries the sent message as JSON under "data".
        context.sendEvent(Event.MESSAGE_SENDING, map = mapOf("data" to message.toJson()))

        // The chat is recorded as open when the sent message carries its chat's id.
        repository.updateCustomerId(chatId, message.chatId != 0)
    }

    private fun notifyMessageError(chatId: Int, messageId: String?) {
        // The messageId argument is logged as the message code.
        logger.logDebug("HCLog", "onMessageError called. ChatId: $chatId, messageCode: $messageId")

        //send event
        context.sendEvent(Event.MESSAGE_SENDING, map = mapOf("error" to "error_message_sending"))
    }

    private fun onInitCompleteHook() {
        //do nothing
    }

    /**
     * A socket logout runs the full logout, with push services cleared by default; the callback
     * sets READY again after performLogout has already done so.
     */
    private fun handleLogout() {
        logger.logDebug("HCLog", "onLogout called")
        logout(callback = object : Callback<Any> {
            override fun onSuccess(result: Any?) {
                setState(State.READY)
            }

            override fun onError(message: String) {
                logger.logDebug("HCLog", message)
            }
        })
    }

    override fun getKoin(): Koin {
        return getKoinInstance()
    }

    companion object
}
