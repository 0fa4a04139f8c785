/*
 * Loads the application model for the stored init id, from the settings cache or the remote
 * repository. It then spreads the model into settings, in-memory state and the organization-online
 * and chat-visible use cases. It writes the model back to the cache and marks memory initialized
 * as its last step.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.prechat.PreChatDataListMapper
import com.synevik.library.repository.models.mappers.user_model.NApplicationAgentToHcUserModelMapper
import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.utils.savedChatLimitPerAgent
import com.synevik.library.utils.savedMaxChats

internal class HcLoadApplicationUseCase(
    private val remoteRepository: RemoteRepository,
    private val secureRepository: SecureRepository,
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository,
    private val setOrganizationOnlineUseCase: HcSetOrganizationOnlineUseCase,
    private val setChatVisibleUseCase: HcSetChatVisibleUseCase,
) : UseCase {

    suspend fun loadApplication(
        forceLoad: Boolean,
    ) {
        // With no init model stored, this throws IllegalStateException with the given message,
        // before any state is touched.
        val appInitModel = checkNotNull(secureRepository.initModel) {
            "Application id not found"
        }

        // The cached application is used unless a reload is forced or nothing is cached
        val model: NApplicationResponse =
            if (forceLoad) {
                remoteRepository.loadApplication(appInitModel.id)
            } else {
                settingsRepository.getApplication(appInitModel.id)
            } ?: remoteRepository.loadApplication(appInitModel.id)

        val agentMapper = NApplicationAgentToHcUserModelMapper()
        // The result is null if any link in the chain is null. associate keeps the last agent when
        // ids repeat.
        val agents = model.agents?.map?.values?.associate {
            it.id to agentMapper.map(it)
        }

        settingsRepository.isVibrationEnabled = model.isMobileAllowed
        settingsRepository.isDebugMode = model.isAvailable
        settingsRepository.isAnalyticsEnabled = model.isEnabled
        settingsRepository.isPushEnabled = model.isThresholdEnabled
        settingsRepository.version = model.chatCreationThreshold
        settingsRepository.lastSyncTime = model.chatCreationThresholdMillis

        memoryRepository.isAuthorized = model.isQueueEnabled
        memoryRepository.setTyping(model.shouldShowBranding())

        val mapper = PreChatDataListMapper()

        val preChatSettings = model.getPreChatSettings(true)
        val preChatSettingsForAgents = model.getPreChatSettings(false)

        // Each pre-chat setting either stores its mapped fields or clears the matching memory
        // entry, so no earlier fields remain.
        if (preChatSettings.isEnabled) {
            memoryRepository.setUsers(mapper.map(preChatSettings.fields))
        } else {
            memoryRepository.refresh()
        }

        if (preChatSettingsForAgents.isEnabled) {
            memoryRepository.chats = mapper.map(preChatSettingsForAgents.fields)
        } else {
            memoryRepository.reset()
        }

        // When neither setting is enabled, gdprModel keeps whatever value it held before.
        if (preChatSettings.isEnabled || preChatSettingsForAgents.isEnabled) {
            memoryRepository.gdprModel = model.gdprModel
        }

        memoryRepository.setChatMessagesAvailable(preChatSettings.isEnabled)
        memoryRepository.setOfflineMessagesAvailable(preChatSettingsForAgents.isEnabled)

        // Locally saved chat limits take precedence over the application settings
        memoryRepository.chatViewType =
            if (savedMaxChats() != -1) {
                SyneVikMainViewModel.ChatViewType.of(savedMaxChats(), savedChatLimitPerAgent())
            } else {
                SyneVikMainViewModel.ChatViewType.of(model.maxChats, model.chatLimitPerAgent)
            }

        // A missing flag counts as true, so the organization is shown online and the chat visible.
        setOrganizationOnlineUseCase.setOrganizationOnline(model.isTeamOnline ?: true)
        setChatVisibleUseCase.setChatVisible(model.isChatVisible ?: true)

        // When agents is null, the earlier attributes are left in place.
        if (agents != null) {
            memoryRepository.setAttributes(agents)
        }

        settingsRepository.cacheApplication(appInitModel.id, model)

        // A missing app key is stored as an empty string, not null.
        memoryRepository.appKey = model.applicationData?.attributes?.appKey ?: ""
        // The application's data is all in memory now
        memoryRepository.setInitialized(true)
    }
}
