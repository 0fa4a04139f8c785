/*
 * Builds the pre-chat form items by merging the chat items held in memory with those from the
 * stored options, or from the default options when none are stored, and appends a GDPR checkbox
 * when the in-memory GDPR model says to show it.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class HcPreChatDataUseCase(
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun loadPreChatItems(): List<PreChatItem> {
        val chats = memoryRepository.getChats()
        val options = settingsRepository.getOptions() ?: HCOptions.createDefault()
        val preChatFormSettings = options.preChatFormSettings
        val defaultChats = preChatFormSettings?.data?.toList() ?: emptyList()

        // Items are kept in first-seen order by key, so an in-memory item hides a settings item
        // with the same key.
        val result = (chats + defaultChats)
            .fold(ArrayList<PreChatItem>()) { acc, item ->
                if (acc.none { it.key == item.key }) acc += item
                acc
            }
            .toMutableList()

        val gdpr = memoryRepository.getGdprModel()
        if (gdpr != null && gdpr.shouldShow(memoryRepository.isMuted)) {
            result += PreChatItem(PreChatItem.Type.GDPR_CHECKBOX, true).apply {
                label = gdpr.text
            }
        }
        return result
    }
}
