/*
 * DAO for the DFile table, keyed by uri. It offers inserts that overwrite on conflict, lookups and
 * a status change done as read, change and write.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.synevik.library.repository.storage.database.models.chat.files.DFile

@Dao
interface FilesDao {
    /**
     * REPLACE means inserting a uri that already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(file: DFile): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(files: List<@JvmWildcard DFile>): List<Long>

    @Update
    suspend fun update(file: DFile)

    /**
     * The literal 'uploaded' only matches if it equals the label that Converters.fromStatus writes
     * for the uploaded status.
     */
    @Query("SELECT * FROM DFile WHERE uri = :uri AND status = 'uploaded' LIMIT 1")
    suspend fun getUploadedFile(uri: String): DFile?

    @Query("SELECT * FROM DFile WHERE uri IN (:uris)")
    suspend fun getFiles(uris: List<String>): List<DFile?>

    /**
     * Matches the uri exactly, including letter case.
     */
    @Query("SELECT * FROM DFile WHERE uri = :uri LIMIT 1")
    suspend fun getFile(uri: String): DFile?

    suspend fun updateStatus(uri: String, status: DFile.Status) {
        // An unknown uri leaves the table unchanged and the call returns without error.
        val file = getFile(uri) ?: return

        file.status = status

        update(file)
    }
}
