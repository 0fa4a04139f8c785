/*
 * Copies an agent's id, name, email, avatar link and online flag into a new user model, sets its
 * avatar colour only when the colour string parses, and calls refresh once all fields are set.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.extensions.parseColorOrNull

/** An agent of the application settings as the chat shows them. */
class NApplicationAgentToHcUserModelMapper : Mapper<NApplicationResponse.Agent, HcUserModel> {
    override suspend fun map(value: NApplicationResponse.Agent): HcUserModel = HcUserModel().apply {
        id = value.id
        name = value.name
        email = value.email
        avatarUrl = value.avatar
        // A missing or unparsable colour leaves avatarColor at whatever value HcUserModel starts
        // with, rather than overwriting it.
        value.color?.let(::parseColorOrNull)?.let { avatarColor = it }
        isOnline = value.isOnline
        refresh()
    }
}
