/*
 * Room migrations that move the schema from version 1 to 2 and from 2 to 3 in place. They add
 * viewing history, give rating history a locale and add a file table, and they must match the
 * entity classes that HcSdkDatabase registers.
 */
package com.synevik.library.repository.storage.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val migration1To2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
CREATE TABLE DViewingHistory (
    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    article INTEGER NOT NULL,
    customer INTEGER NOT NULL,
    locale TEXT NOT NULL
)
        """.trimIndent()
        )

        // SQLite can add a NOT NULL column to a table that already holds rows only if a default is
        // given, so the DEFAULT fills the new locale for every existing rating.
        db.execSQL(
            """
ALTER TABLE DRatingHistory
ADD locale TEXT NOT NULL DEFAULT ''
        """.trimIndent()
        )
    }
}

val migration2To3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
CREATE TABLE DFile (
    uri TEXT PRIMARY KEY NOT NULL,
    name TEXT NOT NULL,
    cdnName TEXT NOT NULL,
    size INTEGER NOT NULL,
    url TEXT NOT NULL,
    type TEXT NOT NULL,
    status TEXT NOT NULL
)
        """.trimIndent()
        )
    }
}
