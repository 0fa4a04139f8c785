package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.parseColorOrNull

/** A customer of a chat as the chat shows them; without a name, their generated name. */
class NCustomerToHcUserModelMapper : Mapper<NCustomer, HcUserModel> {
    override suspend fun map(value: NCustomer): HcUserModel = HcUserModel().apply {
        id = value.id
        name = value.name ?: value.generatedName
        email = value.email
        isOnline = value.online == true
        value.color?.let(::parseColorOrNull)?.let { avatarColor = it }
        refresh()
    }
}
