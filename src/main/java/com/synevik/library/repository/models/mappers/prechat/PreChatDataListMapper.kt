/*
 * Maps remote pre-chat settings to form items, dropping disabled settings and converting the rest
 * in input order through one PreChatDataMapper shared across the list.
 */
package com.synevik.library.repository.models.mappers.prechat

import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.Mapper

internal class PreChatDataListMapper : Mapper<List<NPreChatSettingItem>, List<PreChatItem>> {

    override suspend fun map(items: List<NPreChatSettingItem>): List<PreChatItem> {
        val mapper = PreChatDataMapper()
        // Only enabled settings become form items
        return items.filter { it.isEnabled() }.map { mapper.mapItem(it) }
    }
}
