package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper

/** A stored agent as the chat shows them; a disabled agent is not active. */
internal class UserModelDAgentMapper : Mapper<DAgent, HcUserModel> {
    override suspend fun map(value: DAgent): HcUserModel = HcUserModel().apply {
        id = value.id
        name = value.fullName
        avatarUrl = value.avatar.ifBlank { null }
        isOnline = value.isOnline
        isActive = !value.isDisabled
        isBot = value.role == "bot"
        refresh()
    }
}
