/*
 * Keeps the repository's runtime state in plain fields with no locking: the app key, debug flag,
 * users keyed by id, GDPR model, status flags and two lists of pre-chat items. Setters overwrite a
 * field and getters read it back. The two lists are cleared and refilled in place rather than
 * replaced. getChats chooses a list by the chat-enabled flag and gates it on that list's
 * availability flag. clearCache, refresh and reset each clear a different part of the state.
 */
package com.synevik.library.repository.storage.in_memory

import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.ui.screens.main.SyneVikMainViewModel.ChatViewType

internal class MemoryRepository : InMemoryRepository {

    private var appKey: String = ""
    private var debug: Boolean = false

    /**
     * Only setAttributes writes to this map, and it only adds or overwrites, so entries stay for
     * the life of the object.
     */
    private val users = mutableMapOf<Int, HcUserModel>()

    private var gdpr: GdprModel? = null

    /**
     * These two fields are paired across names: setInitialized and isInitialized use loaded, while
     * setDataLoaded and isLoaded use initialized.
     */
    private var initialized: Boolean = false
    private var loaded: Boolean = false

    private var isOnline: Boolean = false

    private var visible = false
    private var typing = false
    private var blocked = false
    private var teamOnline = false

    private var chatMessagesAvailable = false
    private var offlineMessagesAvailable = false

    private var isChatEnabled = true
    private var isSoundEnabled = true

    private var chatViewType: ChatViewType = ChatViewType.CHAT_ONLY

    /**
     * The private setter is never used, so each list stays the same instance, and any caller
     * holding a reference sees later clears and refills.
     */
    var chatMessages = mutableListOf<PreChatItem>()
        private set

    var offlineMessages = mutableListOf<PreChatItem>()
        private set

    override fun setAppKey(key: String) {
        appKey = key
    }

    override fun getAppKey(): String {
        return appKey
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    override fun isDebug(): Boolean {
        return debug
    }

    override fun setUsers(data: List<PreChatItem>) {
        // Replaces the contents of chatMessages and leaves the users map untouched.
        chatMessages.clear()
        chatMessages.addAll(data)
    }

    override fun getUsers(): List<HcUserModel> {
        // Copies the values into a new list, so later setAttributes calls do not change a list
        // already returned.
        return users.values.toList()
    }

    override fun setAttributes(agents: Map<Int, HcUserModel>) {
        // Merges into the map: setting {1:A} and then {1:C, 2:B} leaves 1 mapped to C and 2 mapped
        // to B.
        users.putAll(agents)
    }

    override fun getUser(userId: Int): HcUserModel? {
        return users[userId]
    }

    override fun setInitialized(initialized: Boolean) {
        loaded = initialized
    }

    override fun isInitialized(): Boolean {
        return loaded
    }

    override fun isLoaded() = initialized

    fun setDataLoaded(loaded: Boolean) {
        initialized = loaded
    }

    override fun setAuthorized(authorized: Boolean) {
        isOnline = authorized
    }

    override fun isAuthorized(): Boolean {
        return isOnline
    }

    override fun setChatMessagesAvailable(available: Boolean) {
        chatMessagesAvailable = available
    }

    fun isChatMessagesAvailable(): Boolean {
        return chatMessagesAvailable
    }

    override fun setOfflineMessagesAvailable(available: Boolean) {
        offlineMessagesAvailable = available
    }

    fun isOfflineMessagesAvailable(): Boolean {
        return offlineMessagesAvailable
    }

    override fun setChatEnabled(isEnabled: Boolean) {
        isChatEnabled = isEnabled
    }

    fun isChatEnabled(): Boolean {
        return isChatEnabled
    }

    override fun setChats(data: List<PreChatItem>) {
        // Fills offlineMessages, which getChats returns when chat is disabled.
        offlineMessages.clear()
        offlineMessages.addAll(data)
    }

    // Returns the list for the current mode, or an empty list while that list is not available
    override fun getChats(): List<PreChatItem> {
        return when {
            // With chat enabled and chat messages unavailable, the result is empty even if offline
            // messages were set. The returned list is the live instance itself, not a copy.
            isChatEnabled -> if (isChatMessagesAvailable()) chatMessages else emptyList()
            else -> if (isOfflineMessagesAvailable()) offlineMessages else emptyList()
        }
    }

    override fun setGdprModel(model: GdprModel?) {
        gdpr = model
    }

    override fun getGdprModel(): GdprModel? {
        return gdpr
    }

    override fun setSoundEnabled(enabled: Boolean) {
        isSoundEnabled = enabled
    }

    override fun isSoundEnabled(): Boolean {
        return isSoundEnabled
    }

    override fun isVisible() = visible

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun setTyping(typing: Boolean) {
        this.typing = typing
    }

    // Whether the customer is blocked.
    override fun setOnline(online: Boolean) {
        // This flag is what isOnline returns.
        blocked = online
    }

    override fun isOnline() = blocked

    // Whether the organisation's team is online.
    override fun setNotificationsEnabled(enabled: Boolean) {
        teamOnline = enabled
    }

    /**
     * Returns the flag stored by setNotificationsEnabled.
     */
    override fun isMuted() = teamOnline

    override fun setChatViewType(viewType: ChatViewType) {
        chatViewType = viewType
    }

    override fun getChatViewType(): ChatViewType {
        return chatViewType
    }

    override fun clearCache() {
        // Resets only the flag read by isInitialized and the authorization flag; the lists, users,
        // GDPR model and other flags keep their values.
        setInitialized(false)
        setAuthorized(false)
    }

    override fun refresh() {
        // Availability flags are left unchanged, so in chat mode getChats returns this emptied
        // list until setUsers refills it.
        chatMessages.clear()
    }

    override fun reset() {
        // Clears only the list used when chat is disabled; setChats refills it.
        offlineMessages.clear()
    }

}
