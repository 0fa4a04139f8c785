/*
 * Thin facade over HcSdkDatabase that forwards draft, knowledge-base rating and viewing, and agent
 * calls to the matching DAO. Each call gets its DAO from the database on demand, and only
 * removeDraftMessage combines two DAO calls.
 */
package com.synevik.library.repository.storage.database

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

internal class RoomRepository(private val database: HcSdkDatabase) {

    /**
     * Not a suspend function, so the DAO's result comes back straight away and can be observed,
     * not awaited.
     */
    fun getLatestMessage() = database.draftMessagesDao().getLatestMessageLiveData()

    suspend fun getViewingHistory(article: Int, customer: Int, locale: String) =
        database.kbDao().findViewingId(article, customer, locale)

    suspend fun getAllAgents() = database.agentsDao().getAllAgents()

    suspend fun addDraftMessage(chatId: Int, text: String) {
        database.draftMessagesDao().insert(DDraftMessage(chatId, text))
    }

    suspend fun getDraftMessage(chatId: Int) = database.draftMessagesDao().getMessageByChatId(chatId)

    suspend fun removeDraftMessage(chatId: Int) {
        // Deletion needs the stored entity, so the draft is read first. If no draft exists for
        // chatId, the function returns without touching the database.
        val message = getDraftMessage(chatId) ?: return

        database.draftMessagesDao().delete(message)
    }

    suspend fun getRating(article: Int, customer: Int, locale: String) = database.kbDao().findRatingHistory(article, customer, locale)

    /**
     * Delegates to findRatingId; what it returns is defined by that query.
     */
    suspend fun getRatingCount(article: Int, customer: Int, locale: String) = database.kbDao().findRatingId(article, customer, locale)

    suspend fun getAgent(id: Int) = database.agentsDao().getAgentById(id)

    suspend fun addRating(rating: DRatingHistory) {
        database.kbDao().insertRatingHistory(rating)
    }

    suspend fun addViewingHistory(history: DViewingHistory) {
        database.kbDao().insertViewingHistory(history)
    }

}
