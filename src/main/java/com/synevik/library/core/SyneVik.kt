package com.synevik.library.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.di.syneVikModules
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.syneVikKoinApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication

/**
 * The library's facade for the host app. Events and state changes reach the host as local
 * broadcasts: "HC_EVENTS" (extras HC_EVENT_TYPE: [Event], HC_SCREEN_TYPE: [Screen], HC_EVENT_DATA)
 * and "HC_STATE" (HC_STATE_TYPE: [State]).
 */
object SyneVik {

    enum class Event {
        MESSAGE_SENDING,
        ON_ANY_OTHER_URL,
        ON_FIREBASE_NOTIFICATION,
        ON_IMAGE_URL,
        ON_UNREAD_COUNT_CHANGED,
        SCREEN_OPENED,
        SCREEN_CLOSED
    }

    enum class Screen { CHATS_LIST, PRE_CHAT_FORM, IMAGE_PREVIEW }

    enum class State {
        IDLE, LOADING, READY, HIDDEN, ERROR_INITIALIZATION, ERROR_BLOCKED_USER;

        val isError: Boolean
            get() = this == ERROR_INITIALIZATION || this == ERROR_BLOCKED_USER

        // The support screen waits for READY before it builds itself.
        val isInitialized: Boolean
            get() = this == READY
    }

    internal var viewModel: SyneVikViewModel? = null

    private fun viewModel(): SyneVikViewModel =
        viewModel ?: throw IllegalStateException("SyneVik.initialize has not been called")

    /**
     * Starts the library's own Koin container on the first call, then initialises the library for
     * the organisation's application [appId] with its [secret], registering [user] (or the stored
     * one).
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Context,
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser? = null,
        options: HCOptions? = null,
        callback: Callback<Any>? = null
    ) {
        // The emoji codes (:tada:) that messages and notifications carry
        EmojiUtils.initEmojiData(context.applicationContext)
        val koinApplication = syneVikKoinApplication ?: koinApplication {
            androidContext(context.applicationContext)
            modules(syneVikModules)
        }.also { syneVikKoinApplication = it }
        val model = viewModel ?: koinApplication.koin.get<SyneVikViewModel>().also { viewModel = it }
        model.initialize(organization, appId, secret, user, callback, options)
    }

    /** Registers or updates [user]; with [relogin], a different identified user is logged out first. */
    @JvmStatic
    @JvmOverloads
    fun updateUser(user: HCUser?, relogin: Boolean = false, callback: Callback<Any>? = null) {
        // A push token may arrive before the host initialises the library: nothing to update then.
        val model = viewModel ?: return callback?.onError("error_not_initialized") ?: Unit
        model.updateUser(user, relogin, false, callback)
    }

    @JvmStatic
    fun getUser(): HCUser? = viewModel?.getCurrentUser()

    @JvmStatic
    fun getState(): State = viewModel?.getState() ?: State.IDLE

    @JvmStatic
    @JvmOverloads
    fun logout(callback: Callback<Any>? = null) {
        viewModel().logout(callback = callback)
    }

    /** Sends [message] to the customer's chat, or, with [sendWithoutChat], as a new chat. */
    @JvmStatic
    @JvmOverloads
    fun sendMessage(message: String?, sendWithoutChat: Boolean = false, callback: Callback<Any>? = null) {
        viewModel().sendMessage(message, sendWithoutChat, callback)
    }

    @JvmStatic
    fun getUnreadChatsCount(callback: Callback<Int>) {
        viewModel().getUnreadChatsCount(callback)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, data: Map<String, Any>? = null, callback: Callback<Any>? = null) {
        viewModel().trackEvent(name, data, callback)
    }

    /** Opens the support screen. */
    @JvmStatic
    fun open(context: Context) {
        val intent = SyneVikMainActivity.createIntent(context)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
