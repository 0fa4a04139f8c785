package com.synevik.library.repository

import androidx.lifecycle.LiveData
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage

/**
 * The drafts the customer left in chats, one a chat.
 */
interface DraftMessagesRepositoryI {
    fun observeDrafts(): LiveData<List<DDraftMessage>>

    suspend fun loadDraftMessage(chatId: Int): String?

    /** Drops the chat's draft. */
    suspend fun clearAgentCache(agentId: Int)

    /** Keeps [agentData] as the chat's draft. */
    suspend fun saveAgentData(agentId: Int, agentData: String?)
}
