/*
 * Maps a list of DAgent rows to HcUserModel items one by one, keeping input order; an empty list
 * gives an empty list.
 */
package com.synevik.library.repository.models.mappers.user_model

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper

internal class UserModelDAgentListMapper : Mapper<List<DAgent>, List<HcUserModel>> {
    override suspend fun map(input: List<DAgent>): List<HcUserModel> {
        // One element mapper is created per call and reused for every element.
        val modelMapper = UserModelDAgentMapper()
        return input.map { modelMapper.map(it) }
    }
}
