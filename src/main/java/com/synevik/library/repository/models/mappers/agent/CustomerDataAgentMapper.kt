package com.synevik.library.repository.models.mappers.agent

import android.content.Context
import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.Mapper

/**
 * The result type is nullable, so callers must handle a missing user.
 */
internal class CustomerDataAgentMapper(
    private val context: Context,
    private val repository: Repository
) : Mapper<Int, HcUserModel?> {

    // The agent with this id, as the application's settings listed it.
    override suspend fun map(value: Int): HcUserModel? = repository.getUserModel(value)
}
