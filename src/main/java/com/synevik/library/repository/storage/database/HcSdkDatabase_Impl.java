/*
 * Backs a Room database of five tables (rating history, viewing history, agents, files and draft
 * messages) and hands out one lazily created DAO for each of four DAO types. createOpenHelper
 * wires a RoomOpenHelper delegate into the configured SQLite helper factory, so table creation,
 * destructive drops, pre-migration cleanup, schema validation and open-time setup all run while
 * Room opens the file. The five table names recur in clearAllTables, the invalidation tracker,
 * createAllTables, dropAllTables and onValidateSchema. A schema change must keep all of these, and
 * the identity string written to room_master_table, in step. The DAO getters share the database
 * object's monitor as their lock.
 */
package com.synevik.library.repository.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.synevik.library.repository.storage.database.dao.AgentsDao;
import com.synevik.library.repository.storage.database.dao.AgentsDao_Impl;
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao;
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao_Impl;
import com.synevik.library.repository.storage.database.dao.FilesDao;
import com.synevik.library.repository.storage.database.dao.FilesDao_Impl;
import com.synevik.library.repository.storage.database.dao.KbDao;
import com.synevik.library.repository.storage.database.dao.KbDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HcSdkDatabase_Impl
extends HcSdkDatabase {
    /**
     * Volatile so that a thread taking the unlocked fast path in a getter sees a fully constructed
     * DAO and never a half-initialised one.
     */
    private volatile KbDao kbDao;
    private volatile AgentsDao agentsDao;
    private volatile DraftMessagesDao draftMessagesDao;
    private volatile FilesDao filesDao;

    // DAOs are created lazily with double-checked locking
    @Override
    public AgentsDao agentsDao() {
        // Fast path without locking once the DAO exists; every later call returns the same
        // instance.
        if (this.agentsDao != null) {
            return this.agentsDao;
        }
        // Locks on the database object itself, the same monitor the other three getters use. The
        // null check is repeated inside because another thread may have created the DAO between
        // the first check and taking the lock, which keeps it to one AgentsDao per database.
        synchronized (this) {
            if (this.agentsDao == null) {
                this.agentsDao = new AgentsDao_Impl(this);
            }
            return this.agentsDao;
        }
    }

    /**
     * Same double-checked pattern as agentsDao, guarding draftMessagesDao.
     */
    @Override
    public DraftMessagesDao draftMessagesDao() {
        if (this.draftMessagesDao != null) {
            return this.draftMessagesDao;
        }
        synchronized (this) {
            if (this.draftMessagesDao == null) {
                this.draftMessagesDao = new DraftMessagesDao_Impl(this);
            }
            return this.draftMessagesDao;
        }
    }

    /**
     * Same double-checked pattern, guarding filesDao.
     */
    @Override
    public FilesDao filesDao() {
        if (this.filesDao != null) {
            return this.filesDao;
        }
        synchronized (this) {
            if (this.filesDao == null) {
                this.filesDao = new FilesDao_Impl(this);
            }
            return this.filesDao;
        }
    }

    /**
     * Same double-checked pattern, guarding kbDao.
     */
    @Override
    public KbDao kbDao() {
        if (this.kbDao != null) {
            return this.kbDao;
        }
        synchronized (this) {
            if (this.kbDao == null) {
                this.kbDao = new KbDao_Impl(this);
            }
            return this.kbDao;
        }
    }

    @Override
    public void clearAllTables() {
        // Room's guard makes this fail on the main thread unless the configuration allows
        // main-thread queries, because the deletes below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // All five deletes run in one transaction. If any execSQL throws, setTransactionSuccessful
        // is skipped and endTransaction in the finally block rolls every table back, so callers
        // never see a partly cleared database.
        try {
            super.beginTransaction();
            // The tables keep their structure and only lose their rows. None of them declares a
            // foreign key, so the order of deletion does not change the outcome. A newly added
            // table must be listed here too, or its rows survive a clear.
            for (String table : new String[]{"DDraftMessage", "DRatingHistory", "DViewingHistory", "DFile", "DAgent"}) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps stay empty (capacity 0) because there are no shadow or view tables to
        // translate into base tables.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Only writes to these five names notify observers. A table missing from this array would
        // never trigger invalidation for queries reading it.
        return new InvalidationTracker(this, hashMap, hashMap2, new String[]{"DRatingHistory", "DViewingHistory", "DAgent", "DFile", "DDraftMessage"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 3 passed to the delegate is the schema version. The first string after the delegate
        // must equal the identity string that createAllTables stores in room_master_table, because
        // Room compares the stored value with it when opening an existing file.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(3){

            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // DRatingHistory's id has no AUTOINCREMENT, so the caller supplies it, while
                // DViewingHistory below generates its own. DFile is keyed by its uri text and
                // DDraftMessage keeps one row per chatId. Draft text is the only nullable column
                // in the schema.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DRatingHistory` (`id` INTEGER NOT NULL, `article` INTEGER NOT NULL, `type` INTEGER NOT NULL, `customer` INTEGER NOT NULL, `locale` TEXT NOT NULL, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DViewingHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `article` INTEGER NOT NULL, `customer` INTEGER NOT NULL, `locale` TEXT NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DAgent` (`id` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `role` TEXT NOT NULL, `fullName` TEXT NOT NULL, `locale` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DFile` (`uri` TEXT NOT NULL, `name` TEXT NOT NULL, `cdnName` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`uri`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DDraftMessage` (`chatId` INTEGER NOT NULL, `text` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
                // The fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row,
                // overwritten rather than duplicated on re-creation.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22e01d775b6cef50d0f3a4581e1a7b32')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // These drops run when Room falls back to a destructive migration. IF EXISTS lets
                // them succeed on a file that lacks some of the tables.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DRatingHistory`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DViewingHistory`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DAgent`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DFile`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `DDraftMessage`");
                // Registered callbacks hear of the destructive migration only after all five
                // tables are gone. A null callback list simply skips notification.
                if (HcSdkDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < HcSdkDatabase_Impl.this.mCallbacks.size(); ++i) {
                        HcSdkDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Called after createAllTables on a brand-new file, so callbacks can seed data
                // into tables that already exist.
                if (HcSdkDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < HcSdkDatabase_Impl.this.mCallbacks.size(); ++i) {
                        HcSdkDatabase_Impl.this.mCallbacks.get(i).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The opened database is stored before the invalidation tracker is initialised,
                // and both happen before user onOpen callbacks run. Callbacks that query or
                // observe therefore find a ready database and tracker.
                HcSdkDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                HcSdkDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (HcSdkDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < HcSdkDatabase_Impl.this.mCallbacks.size(); ++i) {
                        HcSdkDatabase_Impl.this.mCallbacks.get(i).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes any FTS content-sync triggers before migration steps alter tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            // Compares the expected schema of every table with the one found on disk
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Each TableInfo.Column is built as (name, type, notNull, primary-key position,
                // default, origin). Position 1 marks the sole key column and 0 marks a non-key
                // column; the trailing 1 marks a column declared by an entity. For example, id is
                // ("INTEGER", notNull, position 1), while locale is ("TEXT", notNull, position 0).
                HashMap<String, TableInfo.Column> hashMap = new HashMap<String, TableInfo.Column>(5);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("article", new TableInfo.Column("article", "INTEGER", true, 0, null, 1));
                hashMap.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap.put("customer", new TableInfo.Column("customer", "INTEGER", true, 0, null, 1));
                hashMap.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, 1));
                // Empty foreign-key and index sets mean an on-disk table that gained an index or
                // foreign key would no longer match.
                HashSet<TableInfo.ForeignKey> hashSet = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> hashSet2 = new HashSet<TableInfo.Index>(0);
                TableInfo tableInfo = new TableInfo("DRatingHistory", hashMap, hashSet, hashSet2);
                TableInfo tableInfo2 = TableInfo.read(supportSQLiteDatabase, "DRatingHistory");
                // Checks run table by table and stop at the first mismatch. If, for instance,
                // DRatingHistory.locale were nullable on disk, validation returns false here with
                // both descriptions, and the later tables are never read.
                if (!tableInfo.equals(tableInfo2)) {
                    return new RoomOpenHelper.ValidationResult(false, "DRatingHistory(com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfo2);
                }
                // Unlike DRatingHistory, DViewingHistory has no type column, so its four columns
                // must match exactly; an extra column on disk also fails.
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<String, TableInfo.Column>(4);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("article", new TableInfo.Column("article", "INTEGER", true, 0, null, 1));
                hashMap2.put("customer", new TableInfo.Column("customer", "INTEGER", true, 0, null, 1));
                hashMap2.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet3 = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> hashSet4 = new HashSet<TableInfo.Index>(0);
                TableInfo tableInfo3 = new TableInfo("DViewingHistory", hashMap2, hashSet3, hashSet4);
                TableInfo tableInfo4 = TableInfo.read(supportSQLiteDatabase, "DViewingHistory");
                if (!tableInfo3.equals(tableInfo4)) {
                    return new RoomOpenHelper.ValidationResult(false, "DViewingHistory(com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory).\n Expected:\n" + tableInfo3 + "\n Found:\n" + tableInfo4);
                }
                // The three boolean-like agent flags are checked as INTEGER, the affinity SQLite
                // uses for them.
                HashMap<String, TableInfo.Column> hashMap3 = new HashMap<String, TableInfo.Column>(8);
                hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap3.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, 1));
                hashMap3.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, 1));
                hashMap3.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0, null, 1));
                hashMap3.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, 1));
                hashMap3.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1));
                hashMap3.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, 1));
                hashMap3.put("isVisible", new TableInfo.Column("isVisible", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet5 = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> hashSet6 = new HashSet<TableInfo.Index>(0);
                TableInfo tableInfo5 = new TableInfo("DAgent", hashMap3, hashSet5, hashSet6);
                TableInfo tableInfo6 = TableInfo.read(supportSQLiteDatabase, "DAgent");
                if (!tableInfo5.equals(tableInfo6)) {
                    return new RoomOpenHelper.ValidationResult(false, "DAgent(com.synevik.library.repository.storage.database.models.chat.agents.DAgent).\n Expected:\n" + tableInfo5 + "\n Found:\n" + tableInfo6);
                }
                HashMap<String, TableInfo.Column> hashMap4 = new HashMap<String, TableInfo.Column>(7);
                // The file table's key is the uri TEXT column, at position 1.
                hashMap4.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, 1));
                hashMap4.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap4.put("cdnName", new TableInfo.Column("cdnName", "TEXT", true, 0, null, 1));
                hashMap4.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap4.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                hashMap4.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                hashMap4.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet7 = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> hashSet8 = new HashSet<TableInfo.Index>(0);
                TableInfo tableInfo7 = new TableInfo("DFile", hashMap4, hashSet7, hashSet8);
                TableInfo tableInfo8 = TableInfo.read(supportSQLiteDatabase, "DFile");
                if (!tableInfo7.equals(tableInfo8)) {
                    return new RoomOpenHelper.ValidationResult(false, "DFile(com.synevik.library.repository.storage.database.models.chat.files.DFile).\n Expected:\n" + tableInfo7 + "\n Found:\n" + tableInfo8);
                }
                HashMap<String, TableInfo.Column> hashMap5 = new HashMap<String, TableInfo.Column>(3);
                hashMap5.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 1, null, 1));
                // notNull is false here to match the nullable text column in the CREATE statement;
                // if the two disagree, every open fails validation.
                hashMap5.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                hashMap5.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> hashSet9 = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> hashSet10 = new HashSet<TableInfo.Index>(0);
                TableInfo tableInfo9 = new TableInfo("DDraftMessage", hashMap5, hashSet9, hashSet10);
                TableInfo tableInfo10 = TableInfo.read(supportSQLiteDatabase, "DDraftMessage");
                if (!tableInfo9.equals(tableInfo10)) {
                    return new RoomOpenHelper.ValidationResult(false, "DDraftMessage(com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage).\n Expected:\n" + tableInfo9 + "\n Found:\n" + tableInfo10);
                }
                // Reached only when all five tables match; null means no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

        }, "22e01d775b6cef50d0f3a4581e1a7b32", "78edf566a58619ce4a249e0ba7e49ff2");
        // The RoomOpenHelper is installed as the SQLite callback, so its create, migrate, validate
        // and open steps run inside the helper that the configured factory builds for this context
        // and file name.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public List getAutoMigrations(Map map) {
        // No automatic migrations are supplied, so version changes rely on explicitly added
        // migrations or on the destructive path.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Returns an empty set because no auto-migration spec classes are needed.
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes that its implementation reports
        // needing, so Room can check that the matching converter instances were provided. There is
        // one entry for each of the four DAOs.
        HashMap hashMap = new HashMap();
        hashMap.put(KbDao.class, KbDao_Impl.getRequiredConverters());
        hashMap.put(AgentsDao.class, AgentsDao_Impl.getRequiredConverters());
        hashMap.put(DraftMessagesDao.class, DraftMessagesDao_Impl.getRequiredConverters());
        hashMap.put(FilesDao.class, FilesDao_Impl.getRequiredConverters());
        return hashMap;
    }

}
