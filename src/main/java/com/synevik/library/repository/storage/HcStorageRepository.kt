/*
 * Stores and reads local data through a RoomRepository: draft message text per id, knowledge base
 * rating and viewing history, and cached agents mapped to user models. It keeps one mutable
 * agentId, which setAgentId must assign before the rating and history calls. Saved ratings are
 * stamped with that id, and rating and viewing lookups filter by it, while saved viewing history
 * is passed through unchanged.
 */
package com.synevik.library.repository.storage

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.user_model.UserModelDAgentListMapper
import com.synevik.library.repository.models.mappers.user_model.UserModelDAgentMapper
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

internal class HcStorageRepository constructor(
    private val roomRepository: RoomRepository
) : DraftMessagesRepositoryI {
    // -1 until an id has been set
    private var agentId = -1

    override fun observeDrafts() = roomRepository.getLatestMessage()
    suspend fun saveRatingHistory(ratingHistory: DRatingHistory) {

        // This overwrites any customer value the caller set, so a rating saved before setAgentId
        // is stored under -1.
        ratingHistory.customer = agentId
        roomRepository.addRating(ratingHistory)
    }

    suspend fun saveViewingHistory(viewingHistory: DViewingHistory) {
        roomRepository.addViewingHistory(viewingHistory)
    }

    override suspend fun loadDraftMessage(chatId: Int): String? {
        // This yields null when the repository has no draft for chatId.
        return this.roomRepository.getDraftMessage(chatId)?.text
    }

    // The knowledge base's history is read under the current agentId, which is -1 before setAgentId.
    suspend fun getRatingHistory(article: Int, locale: String) = roomRepository.getRating(article, agentId, locale)

    suspend fun getRatingId(article: Int, locale: String) = roomRepository.getRatingCount(article, agentId, locale)

    suspend fun getViewingHistory(article: Int, locale: String) = roomRepository.getViewingHistory(article, agentId, locale)

    override suspend fun clearAgentCache(agentId: Int) {
        roomRepository.removeDraftMessage(agentId)
    }

    override suspend fun saveAgentData(agentId: Int, agentData: String?) {
        // A null agentData is stored as an empty string, so loading it back gives "" rather than
        // null.
        roomRepository.addDraftMessage(agentId, agentData ?: "")
    }

    suspend fun getAgent(agentId: Int) = UserModelDAgentMapper().map(roomRepository.getAgent(agentId))

    suspend fun getAllAgents() = UserModelDAgentListMapper().map(roomRepository.getAllAgents())

    fun setAgentId(customerId: Int) {
        this.agentId = customerId
    }

}
