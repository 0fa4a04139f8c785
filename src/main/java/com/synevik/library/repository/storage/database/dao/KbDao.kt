/*
 * Room DAO for the knowledge base's rating and viewing history, keyed by article, customer and
 * locale. The id lookups return null when no row matches that triple. Because both inserts use
 * REPLACE, inserting a record that carries an id found this way overwrites that row instead of
 * adding another.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

/**
 * The knowledge base's rating and viewing history, by article, customer and locale (KbDao_Impl).
 */
@Dao
interface KbDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRatingHistory(ratingHistory: DRatingHistory)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertViewingHistory(viewingHistory: DViewingHistory)

    /**
     * With LIMIT 1 and several matching rows, which row's id comes back is not defined by the
     * query.
     */
    @Query("SELECT id FROM DViewingHistory WHERE article = :article AND customer = :customer AND locale = :locale LIMIT 1")
    suspend fun findViewingId(article: Int, customer: Int, locale: String): Int?

    @Query("SELECT id FROM DRatingHistory WHERE article = :article AND customer = :customer AND locale = :locale LIMIT 1")
    suspend fun findRatingId(article: Int, customer: Int, locale: String): Int?

    @Query("SELECT * FROM DRatingHistory WHERE article = :article AND customer = :customer AND locale = :locale LIMIT 1")
    suspend fun findRatingHistory(article: Int, customer: Int, locale: String): DRatingHistory?
}
