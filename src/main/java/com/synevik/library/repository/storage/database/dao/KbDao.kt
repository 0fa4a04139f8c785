package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

/**
 * The knowledge base's rating and viewing history, by article, customer and locale (KbDao_Impl).
 */
@Dao
interface KbDao {
    suspend fun insertRatingHistory(ratingHistory: DRatingHistory)

    suspend fun insertViewingHistory(viewingHistory: DViewingHistory)

    suspend fun findViewingId(article: Int, customer: Int, locale: String): Int?

    suspend fun findRatingId(article: Int, customer: Int, locale: String): Int?

    suspend fun findRatingHistory(article: Int, customer: Int, locale: String): DRatingHistory?
}
