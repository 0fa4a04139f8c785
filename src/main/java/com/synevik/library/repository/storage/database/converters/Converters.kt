/*
 * Room type converters that map DFile.Status to its text label and back for the status column.
 */
package com.synevik.library.repository.storage.database.converters

import androidx.room.TypeConverter
import com.synevik.library.repository.storage.database.models.chat.files.DFile

internal class Converters {
    @TypeConverter
    fun toStatus(label: String) = DFile.Status.fromValue(label)

    @TypeConverter
    fun fromStatus(status: DFile.Status) = status.label
}
