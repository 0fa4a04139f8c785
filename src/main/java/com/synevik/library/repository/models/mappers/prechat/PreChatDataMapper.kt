package com.synevik.library.repository.models.mappers.prechat

import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettingItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

/** A field of the application's pre-chat form to a row of the form. */
internal class PreChatDataMapper {
    fun mapItem(item: NPreChatSettingItem): PreChatItem =
        PreChatItem(item.label.orEmpty(), item.key, item.required, item.maxLines, null).apply {
            type = PreChatItem.Type.fromCode(item.type)
            fieldType = PreChatItem.FieldType.fromValue(item.key)
            label = item.label
            position = item.position
        }
}
