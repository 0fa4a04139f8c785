/*
 * Routes the library's app-level calls to a remote API, a socket connection, secure and local
 * settings stores, an in-memory state holder and an on-device database, and maps remote responses
 * into UI models. Knowledge-base calls pick their language from the stored current locale or the
 * stored default locale. getKnowledgeBaseConfig writes both of those values, so the
 * locale-dependent calls read what it last stored. Article view and rating results are cached per
 * article and locale, so repeated calls can skip or update remote work. getChatCreationThreshold
 * keeps a rate-limit window in the settings store across calls, and applySettings resets that
 * window.
 */
package com.synevik.library.repository

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.kb.config.NKbConfigToKbConfigMapper
import com.synevik.library.repository.models.mappers.search.KbSearchMapper
import com.synevik.library.repository.models.mappers.url.NParseUrlResultMapper
import com.synevik.library.repository.models.socket.new_api.application.SApplicationSettings
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.pushEnabledOverride
import com.synevik.library.utils.widgetEnabledOverride

/**
 * Holds no mutable state of its own; every method reads its collaborators afresh, so a value
 * written through one method is seen by the next call.
 */
internal class Repository(
    private val remoteRepository: RemoteRepository,
    private val domainRepository: DomainRepository,
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val settingsRepository: SettingsRepository,
    private val storageRepository: HcStorageRepository,
    private val advancedSettingsRepository: AdvancedSettingsRepository,
    private val socketRepository: SocketRepository,
    private val memoryRepository: InMemoryRepository,
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val logger: HcLogger,
) {
    /**
     * -1 is the sentinel for "no company id stored", so callers such as isCustomerReady can test
     * for it. The same value goes into the socket setup and into the view and rating history
     * records.
     */
    private val customerId: Int
        get() = customerRepository.getCompanyId() ?: -1

    companion object {
        /**
         * Log tag shared by all debug output of getChatCreationThreshold.
         */
        private const val THRESHOLD_WARDEN = "ChatsThresholdWarden"
    }

    /*
     * Domain
     * */

    fun getDomainRepository() = domainRepository

    fun getCustomerRepository() = customerRepository

    fun getAdvancedSettingsRepository() = advancedSettingsRepository

    fun getInitModel() = secureRepository.getInitModel()

    fun getSocketRepository() = socketRepository

    fun getStorageLiveData() = storageRepository.observeDrafts()

    fun getSecureRepository() = secureRepository

    fun isInMemoryReady() = memoryRepository.isInitialized()

    fun getCurrentLocale() = settingsRepository.getLanguage()

    /**
     * Reads the slot that getKnowledgeBaseConfig fills with the knowledge base's default language
     * code, so this is empty or stale until that call has succeeded.
     */
    fun getDefaultLocale() = settingsRepository.getDeviceToken()

    /**
     * Ready only when both the company id and the session version have been stored, because -1
     * marks either one as unset.
     */
    fun isCustomerReady() = customerId != -1 && customerRepository.getSessionVersion() != -1

    fun setBooleanFlag(flag: Boolean) {
        memoryRepository.setVisible(flag)
    }

    fun setMemoryFlag(flag: Boolean) {
        memoryRepository.setChatEnabled(flag)
    }

    fun setLocale(locale: String) {
        settingsRepository.setLanguage(locale)
    }

    fun setOptions(options: HCOptions) {
        settingsRepository.setOptions(options)
    }

    fun setChatsOnlyMode(enabled: Boolean) {
        memoryRepository.setNotificationsEnabled(enabled)
    }

    fun clearCustomer() {
        customerRepository.reset()
    }

    /**
     * Callers always get options: stored ones when present, otherwise a freshly created default
     * set.
     */
    fun getOptions(): HCOptions = settingsRepository.getOptions() ?: HCOptions.createDefault()

    /**
     * An equal model is a no-op, so repeated init with the same data keeps settings and tokens. A
     * different model clears settings, flags a reinit and removes secure data under the old
     * organization (null when there was none). Only then is the new model stored and its
     * organization made the domain.
     */
    fun updateInitModel(initModel: InitModel) {
        val oldInitModel = secureRepository.getInitModel()
        if (oldInitModel == initModel) {
            return
        }

        if (oldInitModel != initModel) {
            settingsRepository.clear()
            customerRepository.setReinitRequired(true)
            secureRepository.remove(oldInitModel?.organization)
        }
        secureRepository.setInitModel(initModel)
        domainRepository.setDomain(initModel.organization)
    }

    fun syncDomainWithSocket() {
        // The local customerId below hides the class property, so the socket gets the init model's
        // id and not the stored company id.
        val domain = domainRepository.get()
        // Uses the init model's id, or -1 when no init model is stored.
        val customerId = getInitModel()?.id ?: -1

        socketRepository.syncDomain(domain, customerId)
    }

    /**
     * The expiry time is cleared first, which restarts the chat-creation window used by
     * getChatCreationThreshold. Each later field is written only when non-null, so a missing field
     * leaves its stored value unchanged.
     */
    fun applySettings(settings: SApplicationSettings) {
        settingsRepository.setExpiryTime(null)
        settings.displayName?.let {
            memoryRepository.setAppKey(it)
        }
        settings.allowFileAttachment?.let {
            settingsRepository.setDebugMode(it)
        }
        settings.brandingDisabled?.let {
            // Stored inverted: brandingDisabled = true writes false.
            settingsRepository.setVibrationEnabled(!it)
        }
        settings.waitingMessage?.let {
            memoryRepository.setAuthorized(it)
        }
        settings.endChatDisabled?.let {
            // Also inverted: endChatDisabled = true writes false.
            memoryRepository.setTyping(!it)
        }
    }

    /* Customer stuff */

    fun getCustomer(): HCUser? = customerRepository.getCustomer()

    fun getCustomerToken(): String? = customerRepository.getToken()

    fun isCustomerStored() = customerRepository.isLoggedIn()

    fun isMemoryInitialized() = memoryRepository.isMuted()

    fun isChatOpen() = memoryRepository.isAuthorized()

    fun isLoadedFromMemory() = memoryRepository.isOnline()

    fun isInMemoryEnabled() = memoryRepository.isLoaded()

    fun isDebugEnabled() = memoryRepository.isDebug()

    fun isChatsListAvailable() = memoryRepository.isVisible()

    /**
     * Does nothing when no customer is stored. Otherwise the flag is set on the stored customer,
     * which is saved again, and the same value is mirrored into memory.
     */
    fun setUserBlocked(blocked: Boolean) {
        val user = getCustomer() ?: return
        user.apply {
            isBlocked = blocked
            customerRepository.setCustomer(this)
        }
        memoryRepository.setOnline(blocked)
    }

    fun updateCustomerId(companyId: Int, authorized: Boolean) {
        // Negative ids are dropped so the stored id stays as it was. Zero is accepted and stored.
        if (companyId < 0) {
            return
        }
        customerRepository.setCompanyId(companyId)
        customerRepository.setNotificationsEnabled(authorized)
    }

    suspend fun syncCustomer() {
        val sessionVersion = customerRepository.getSessionVersion()
        // A negative version (-1 when unset) means no session yet, so no ping is sent.
        if (sessionVersion < 0) {
            return
        }

        remoteRepository.pingOnline()
    }

    /**
     * The session version is passed as stored, including -1 when none is set.
     */
    suspend fun sendEventData(eventName: String, body: Map<String, Any?>) =
        remoteRepository.sendCustomerEvent(customerRepository.getSessionVersion(), eventName, body)

    /* App stuff */

    suspend fun loadSettings() = remoteRepository.getUnreadChatsCount()

    /**
     * The mapper receives the original url along with the remote parse result.
     */
    suspend fun parseUrl(url: String) =
        NParseUrlResultMapper().mapUrl(url, remoteRepository.parseUrl(url))

    suspend fun clearAgentCache(companyId: Int) {
        storageRepository.clearAgentCache(companyId)
    }

    suspend fun storeChatOnDevice(
        companyId: Int,
        messages: String
    ) {
        storageRepository.saveAgentData(companyId, messages)
    }

    fun getInMemoryString(): String {
        return memoryRepository.getAppKey()
    }

    // The chat screen's rating: sent as the chat's rating, not its status.
    suspend fun updateChatStatus(chatId: Int, status: Int) {
        remoteRepository.rateChat(chatId, status)
    }

    fun addCustomerTag(tag: String) {
        customerRepository.setEmail(tag)
    }

    /*
     * Custom events
     * */
    fun sendSocketEvent(event: String, customerId: Int) {
        socketRepository.sendEvent(event, customerId)
    }

    /*
     *
     * Customer local chats
     * */
    fun getChats() = memoryRepository.getUsers()

    /**
     * The pre-chat items of the current form; its mapper keeps only the enabled ones.
     */
    fun getEnabledPreChatItems() = memoryRepository.getChats()

    fun getUserModel(chatId: Int) = memoryRepository.getUser(chatId)

    suspend fun closeChat(chatId: Int) {
        remoteRepository.endChat(chatId)
    }

    suspend fun fetchChatHistory(chatId: Int) {
        remoteRepository.setManualMessageClicked(chatId)
    }

    suspend fun fetchChatStatus(chatId: Int) {
        remoteRepository.setManualMessageOpened(chatId)
    }

    suspend fun fetchChatInfo(chatId: Int) {
        remoteRepository.setManualMessageReplied(chatId)
    }

    suspend fun fetchChatMessages(chatId: Int) {
        remoteRepository.setAutoMessageClicked(chatId)
    }

    suspend fun markChatRead(chatId: Int) {
        remoteRepository.setAutoMessageOpened(chatId)
    }

    suspend fun deleteRemoteChat(chatId: Int) {
        remoteRepository.setAutoMessageReplied(chatId)
    }

    /* Local */

    fun isSettingEnabled() = settingsRepository.isDebugMode()

    fun getCurrentUserModel(): HcUserModel? =
        customerRepository.getCustomer()?.let { HcUserModel(it) }

    fun getChatViewType(): SyneVikMainViewModel.ChatViewType {
        return memoryRepository.getChatViewType()
    }

    /**
     * The token and id are set before connect() so the connection uses them. A missing token
     * passes null, and a missing company id passes -1.
     */
    fun connectSocket() {
        val token = secureRepository.getAccessToken()
        val customerId = customerId

        socketRepository.apply {
            setToken(token?.getToken())
            setCustomerId(customerId)

            connect()
        }
    }

    private fun getPushEnabled(): Boolean = settingsRepository.isSoundEnabled()

    /**
     * A non-null override takes precedence; otherwise the stored setting decides.
     */
    fun isPushEnabled(): Boolean = pushEnabledOverride() ?: getPushEnabled()

    private fun getWidgetEnabled(): Boolean = settingsRepository.isPushEnabled()

    fun isWidgetEnabled(): Boolean = widgetEnabledOverride() ?: getWidgetEnabled()

    // The customer's last chat, which updateCustomerId stores (null: none yet).
    fun getNullableCustomerId() = customerRepository.getCompanyId()

    /* Background async tasks */

    suspend fun loadChat(chatId: Int, broadcast: Boolean) =
        (if (!broadcast) remoteRepository.getChat(chatId) else remoteRepository.getBroadcastChat(
            chatId
        )).let { response ->
            chatInfoMapper.map(response.data)
        }

    /**
     * The locale is read once and used for both the request and the mapper, so both always agree.
     */
    suspend fun searchKb(query: String) = getCurrentLocale().let { locale ->
        KbSearchMapper(locale).map(remoteRepository.search(query, locale))
    }

    // Falls back to the default KB language when the current locale is unset or not supported
    suspend fun getKnowledgeBaseConfig() = remoteRepository.getKnowledgeBaseConfig().let { data ->
        val default = data.languages.first { it.isDefault() }

        // default comes from the language flagged as default; first throws when none is flagged,
        // so the call fails before any setting changes. Example: languages en (default) and de; a
        // current locale of "fr" or blank becomes en, while "de" is kept.
        val defaultLocale = default.code
        val currentLocale = getCurrentLocale()

        if (currentLocale.isBlank()) {
            settingsRepository.setLanguage(defaultLocale)
        } else {
            val locales = data.languages.map { it.code }
            if (!locales.contains(currentLocale)) {
                settingsRepository.setLanguage(defaultLocale)
            }
        }
        // Whichever branch ran, the KB's default locale is stored as the default.
        settingsRepository.setDeviceToken(defaultLocale)

        // Mapping runs after the locale writes, so callers that read locales after this call see
        // the resolved values.
        NKbConfigToKbConfigMapper().map(data)
    }

    /**
     * At most one view per article and locale is reported. An existing history entry skips the
     * remote call. The entry is saved only after the remote call returns, so if that call throws,
     * a later call retries it.
     */
    suspend fun updateArticleViewers(articleId: Int, useCurrentLocale: Boolean) {
        val locale = if (useCurrentLocale) getCurrentLocale() else getDefaultLocale()

        val hasReview = storageRepository.getViewingHistory(articleId, locale) != null

        if (hasReview) return

        remoteRepository.updateArticleViewers(articleId, locale)

        val history = DViewingHistory(
            article = articleId,
            customer = customerId,
            locale = locale
        )

        storageRepository.saveViewingHistory(history)
    }

    /**
     * The article is always requested in the current locale. hasMyLocale then chooses whose rating
     * history to attach: the current locale's when the article has it, otherwise the default's.
     * With no history the rating stays null.
     */
    suspend fun getKbArticle(articleId: Int): KbArticle {
        val remoteArticle = remoteRepository.getKbArticle(articleId, getCurrentLocale())
        val article = KbArticleMapper(getCurrentLocale()).map(remoteArticle)

        val locale = if (article.hasMyLocale) getCurrentLocale() else getDefaultLocale()
        val ratingHistory = storageRepository.getRatingHistory(articleId, locale)
        article.rating = ratingHistory?.type

        return article
    }

    // Returns false when any step of rating fails
    suspend fun rateArticle(
        articleId: Int,
        type: Int,
        useCurrentLocale: Boolean
    ): Boolean {
        // The stored rating id, or -1 when none exists, is sent with the new rating. A returned id
        // replaces it; otherwise the old id (or -1) is saved. Any exception from lookup, request
        // or save yields false, and the local history is saved only after the request succeeds.
        return try {
            val locale = if (useCurrentLocale) getCurrentLocale() else getDefaultLocale()
            val existingRating = storageRepository.getRatingId(articleId, locale)
            var id: Int = existingRating ?: -1

            val response = remoteRepository.rateArticle(articleId, type, locale, id)

            val result = response.data?.id
            if (result != null) {
                id = result
            }

            storageRepository.saveRatingHistory(
                DRatingHistory(
                    id = id,
                    article = articleId,
                    type = type,
                    customer = customerId,
                    locale = locale
                )
            )

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The category is both requested and mapped with the current locale.
     */
    suspend fun getKbCategory(categoryId: Int) =
        remoteRepository.getKbCategory(categoryId, getCurrentLocale()).let { category ->
            KbCategoryMapper(getCurrentLocale()).map(category)
        }

    suspend fun getKbCategories() = getCurrentLocale().let { locale ->
        val categories = remoteRepository.getKbCategories(locale)
        KbCategoriesListMapper(locale).map(categories)
    }

    /**
     * The options decide the locale. A missing preview or title becomes an empty string, so the
     * result never holds null text.
     */
    suspend fun getKbArticlePreview(articleId: Int): KbOutModel {
        val locale =
            if (getOptions().isArticlesLocalizedPreviewEnabled()) getCurrentLocale() else getDefaultLocale()

        val articlePreview = remoteRepository.getKbArticlePreview(articleId, locale)

        return KbOutModel(
            id = articleId,
            url = articlePreview.preview ?: "",
            title = articlePreview.title ?: ""
        )
    }

    suspend fun setArticleHelpful(articleId: Int, helpful: Boolean) {
        remoteRepository.readChat(articleId, helpful)
    }

    /**
     * The token is stored only after signInKb returns; if it throws, nothing is saved.
     */
    suspend fun signInKb(email: String) {
        val token = remoteRepository.signInKb(email)
        secureRepository.setDeviceId(token)
    }

    /**
     * Returns a wait period when too many chats were created inside the current window, otherwise
     * null. It returns null early when isFirstLaunch is false, the timestamp is negative, the list
     * is empty, or either limit is zero or below.
     */
    fun getChatCreationThreshold(
        timestamp: Long,
        customerChatsCreationTime: List<Long>,
    ): ChatCreationThreshold? {

        if (!settingsRepository.isFirstLaunch()) {
            return null
        }

        if (timestamp < 0) {
            return null
        }

        if (customerChatsCreationTime.isEmpty()) {
            return null
        }

        // The stored version is used as the chat limit, and the last sync time as the window
        // length in milliseconds (the logs divide it by 1000 to show seconds).
        val maxChatsCount = settingsRepository.getVersion()
        val chatsCreationThresholdTime = settingsRepository.getLastSyncTime()

        if (chatsCreationThresholdTime <= 0) {
            return null
        }

        if (maxChatsCount <= 0) {
            return null
        }

        logger.logDebug(
            THRESHOLD_WARDEN,
            "maxChatsCount = $maxChatsCount, chatsCreationThresholdTime = ${chatsCreationThresholdTime / 1000}s"
        )

        // The window starts at the stored expiry time. When that is unset (zero or below), the
        // given timestamp is stored and used instead, so later calls keep the same start.
        var lastSupportActivityTime = settingsRepository.getExpiryTime()
        if (lastSupportActivityTime <= 0) {
            settingsRepository.setExpiryTime(timestamp)
            lastSupportActivityTime = timestamp
        }

        // Chats created exactly at the window start count toward the limit.
        val chatsCreatedAfterLastActivity =
            customerChatsCreationTime.filter { it >= lastSupportActivityTime }

        val chatsCount = chatsCreatedAfterLastActivity.size

        val currentTime = System.currentTimeMillis()

        val creationDiffMillis = currentTime - lastSupportActivityTime

        logger.logDebug(
            THRESHOLD_WARDEN,
            "diff: ${creationDiffMillis / 1000}s, chats count: $chatsCount, time: [${
                customerChatsCreationTime.joinToString {
                    formatTimestamp(
                        it,
                        "hh:mm:ss dd:MM "
                    )
                }
            }]"
        )

        // Limiting applies only inside the window and once the count reaches the limit. Example:
        // limit 3, window 600000 ms, start 1000000, now 1300000 gives diff 300000; four chats at
        // or after start give durationMillis 300000 and messageCount 1.
        if (creationDiffMillis < chatsCreationThresholdTime && chatsCount >= maxChatsCount) {
            val result = chatsCreationThresholdTime - creationDiffMillis
            logger.logDebug(
                THRESHOLD_WARDEN,
                "timer stared for ${result / 1000}s"
            )
            return ChatCreationThreshold(
                durationMillis = result,
                messageCount = (chatsCount - maxChatsCount).toLong()
            )
        }

        // Once the window has fully passed, its start is cleared so the next call opens a new
        // window at its timestamp. When diff equals the window length exactly, neither branch runs
        // and the start is kept.
        if (creationDiffMillis > chatsCreationThresholdTime) {
            logger.logDebug(
                THRESHOLD_WARDEN,
                "threshold cleared 'cause creationDiffMillis = ${creationDiffMillis / 1000}s and chatsCreationThresholdTime = ${chatsCreationThresholdTime / 1000}s"
            )
            settingsRepository.setExpiryTime(null)
        }

        return null
    }
}
