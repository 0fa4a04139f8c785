/*
 * Implements DraftMessagesDao on Room with upsert, delete and update adapters keyed on chatId, all
 * built in the constructor. The suspending insert and delete hand transactional Callables to
 * CoroutinesRoom.execute. getMessageByChatId runs a one-row read off the caller's thread and
 * completes with null when no draft exists. getLatestMessageLiveData registers a query with the
 * invalidation tracker, so observers get a fresh result whenever the DDraftMessage table changes.
 * Unlike the agent columns, the text column may be NULL, and it is bound and read with explicit
 * null checks.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DraftMessagesDao_Impl implements DraftMessagesDao {
    /**
     * Read directly by the DraftMessagesDao_Impl$ Callables in this package as well as by the
     * methods here.
     */
    final RoomDatabase database;

    /**
     * On a key conflict the INSERT OR REPLACE statement replaces the old row instead of failing;
     * DraftMessagesDao_Impl$5 also uses it for batches.
     */
    final EntityInsertionAdapter insertAdapter;

    /**
     * Private, unlike the other adapters, because only delete in this class uses it.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    public DraftMessagesDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<DDraftMessage>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `DDraftMessage` (`chatId`,`text`,`timestamp`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DDraftMessage value) {
                stmt.bindLong(1, value.getChatId());
                // A null text is stored as SQL NULL, so a draft with text null and timestamp 1000
                // binds (chatId, NULL, 1000).
                if (value.getText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getText());
                }
                stmt.bindLong(3, value.getTimestamp());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DDraftMessage>(database) {
            @Override
            protected String createQuery() {
                // Only chatId is bound, so a draft object with just the right chatId is enough to
                // delete the row.
                return "DELETE FROM `DDraftMessage` WHERE `chatId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DDraftMessage value) {
                stmt.bindLong(1, value.getChatId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DDraftMessage>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR REPLACE `DDraftMessage` SET `chatId` = ?,`text` = ?,`timestamp` = ? WHERE `chatId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DDraftMessage value) {
                stmt.bindLong(1, value.getChatId());
                if (value.getText() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getText());
                }
                stmt.bindLong(3, value.getTimestamp());
                // Index 4 repeats chatId for the WHERE clause, so for chatId 12 the statement
                // becomes SET `chatId` = 12 ... WHERE `chatId` = 12.
                stmt.bindLong(4, value.getChatId());
            }
        };
    }

    /**
     * It is declared after the constructor but still assigned there, since Java lets a final field
     * be set in the constructor wherever it is declared; DraftMessagesDao_Impl$7 uses it.
     */
    final EntityDeletionOrUpdateAdapter updateAdapter;

    @Override
    public Object insert(final DDraftMessage item, Continuation<? super Unit> $completion) {
        // true for inTransaction sends the Callable to Room's transaction executor. If the insert
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    insertAdapter.insert(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object delete(final DDraftMessage item, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // A chatId with no stored draft affects no row and raises no error.
                    deleteAdapter.handle(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Completes with the draft for this chat, or with null when there is none.
     */
    @Override
    public Object getMessageByChatId(final int chatId, Continuation<? super DDraftMessage> $completion) {
        final String _sql = "SELECT * FROM DDraftMessage WHERE chatId = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chatId);
        // Lets the cancellation of the calling coroutine abort a running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DDraftMessage>() {
            @Override
            public DDraftMessage call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final DDraftMessage _result;
                    // LIMIT 1 leaves at most one row; when nothing matches, moveToFirst is false
                    // and the result is null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpChatId;
                        _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new DDraftMessage(_tmpChatId,_tmpText,_tmpTimestamp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public LiveData<List<DDraftMessage>> getLatestMessageLiveData() {
        // Newest draft first, limited to one, so the list has zero or one element: with timestamps
        // 100 and 250 only the 250 draft is returned, and an empty table gives an empty list.
        final String _sql = "SELECT * FROM DDraftMessage ORDER BY timestamp DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table name tells the invalidation tracker when to run the Callable again, and false
        // means the query does not run inside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"DDraftMessage"}, false, new Callable<List<DDraftMessage>>() {
            @Override
            public List<DDraftMessage> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // Presized to the row count, which here is at most one.
                    final List<DDraftMessage> _result = new ArrayList<DDraftMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DDraftMessage _item;
                        final int _tmpChatId;
                        _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item = new DDraftMessage(_tmpChatId,_tmpText,_tmpTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor belongs to this single run and is closed every time.
                    _cursor.close();
                }
            }

            // The query is reused on every refresh, so it is only released once the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

  /**
   * The list is empty because the draft columns are an int, a nullable String and a long, which
   * need no type converter.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
