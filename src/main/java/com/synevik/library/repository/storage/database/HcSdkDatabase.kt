/*
 * A Room database at schema version 3 that holds drafts, rating and viewing history, files and
 * agents, and hands out one DAO per area. The create factory builds it either in memory or as the
 * named file on disk. Callers such as RoomRepository reach every table through the abstract DAO
 * getters.
 */
package com.synevik.library.repository.storage.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synevik.library.repository.storage.database.converters.Converters
import com.synevik.library.repository.storage.database.dao.AgentsDao
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.dao.KbDao
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

@Database(
    entities = [
        DDraftMessage::class,
        DRatingHistory::class,
        DViewingHistory::class,
        DFile::class,
        DAgent::class,
    ],
    version = 3,
    exportSchema = false,
)
/**
 * Lets Room store DFile.Status columns as text through the Converters pair.
 */
@TypeConverters(
    Converters::class,
)
abstract class HcSdkDatabase : RoomDatabase() {
    abstract fun draftMessagesDao(): DraftMessagesDao
    abstract fun kbDao(): KbDao
    abstract fun filesDao(): FilesDao
    abstract fun agentsDao(): AgentsDao

    companion object {
        fun create(appContext: Context, withoutSideEffects: Boolean): HcSdkDatabase {
            // With withoutSideEffects set, the database lives only in memory, so nothing is
            // written to disk and all data is lost when the instance is closed.
            val databaseBuilder = if (withoutSideEffects) {
                Room.inMemoryDatabaseBuilder(appContext, HcSdkDatabase::class.java)
            } else {
                Room.databaseBuilder(appContext, HcSdkDatabase::class.java, "hc.sdk.database")
            }

            // Room chains the registered migrations, so a version 1 file runs 1→2 and then 2→3.
            // Any version without a path, such as a downgrade, is dropped and rebuilt empty, so
            // rows are lost instead of the open failing.
            return databaseBuilder
                .fallbackToDestructiveMigration()
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .build()
        }
    }
}
