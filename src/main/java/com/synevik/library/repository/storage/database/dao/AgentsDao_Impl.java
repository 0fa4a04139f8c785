/*
 * Implements AgentsDao on Room. The constructor builds three statement adapters once, turning a
 * DAgent into INSERT OR REPLACE, DELETE and UPDATE OR REPLACE statements. Each suspending method
 * hands a Callable to CoroutinesRoom.execute, so the database work runs off the caller's thread.
 * Writes wrap the adapter call in begin, mark-successful and end transaction calls. Reads acquire
 * a RoomSQLiteQuery, copy cursor rows column by column into DAgent, and close the cursor and
 * release the query in finally. The database and adapters are package-visible and are read
 * directly by the AgentsDao_Impl$ Callable classes in this package.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AgentsDao_Impl implements AgentsDao {
  /**
   * Every adapter and query runs against this database, and the write Callables begin and end
   * their transactions on it.
   */
  final RoomDatabase database;

  /**
   * Because the statement is INSERT OR REPLACE, a key conflict replaces the existing row instead
   * of failing the insert.
   */
  final EntityInsertionAdapter insertAdapter;

  /**
   * Binds only the id, so every other DAgent field is ignored when deleting.
   */
  final EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Used by AgentsDao_Impl$7 to write all eight columns of the row whose id matches.
   */
  final EntityDeletionOrUpdateAdapter updateAdapter;

  public AgentsDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<DAgent>(database) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind indexes below: 1 id, 2 avatar, 3 role, 4 fullName,
        // 5 locale, 6 isOnline, 7 isDisabled, 8 isVisible.
        return "INSERT OR REPLACE INTO `DAgent` (`id`,`avatar`,`role`,`fullName`,`locale`,`isOnline`,`isDisabled`,`isVisible`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DAgent value) {
        stmt.bindLong(1, value.getId());
        // The four string columns use bindString with no bindNull branch, so avatar, role,
        // fullName and locale must be non-null, since the Android binder rejects a null string.
        stmt.bindString(2, value.getAvatar());
        stmt.bindString(3, value.getRole());
        stmt.bindString(4, value.getFullName());
        stmt.bindString(5, value.getLocale());
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false, and
        // the readers below turn any nonzero value back into true.
        _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDisabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isVisible() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DAgent>(database) {
      @Override
      protected String createQuery() {
        // An id with no matching row changes nothing and is not treated as an error.
        return "DELETE FROM `DAgent` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DAgent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DAgent>(database) {
      @Override
      protected String createQuery() {
        // The same id is both set and used as the WHERE key, so the row keeps its id, and OR
        // REPLACE settles a uniqueness conflict by removing the conflicting row.
        return "UPDATE OR REPLACE `DAgent` SET `id` = ?,`avatar` = ?,`role` = ?,`fullName` = ?,`locale` = ?,`isOnline` = ?,`isDisabled` = ?,`isVisible` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DAgent value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getAvatar());
        stmt.bindString(3, value.getRole());
        stmt.bindString(4, value.getFullName());
        stmt.bindString(5, value.getLocale());
        final int _tmp;
        _tmp = value.isOnline() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDisabled() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isVisible() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // Index 9 fills the WHERE clause with the same value as index 1, so an agent with id 7
        // yields SET `id` = 7 ... WHERE `id` = 7.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  /**
   * The list is empty because every DAgent column is an int, String or boolean, which needs no
   * type converter.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Passing true for inTransaction makes Room run the Callable on its transaction executor. The
   * returned Object is either the result or the coroutine suspension marker, as in any Kotlin
   * suspend call seen from Java.
   */
  @Override
  public Object insert(final DAgent t, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // setTransactionSuccessful is reached only when the insert returns normally, and otherwise
        // endTransaction in finally rolls back and the exception reaches the calling coroutine.
        database.beginTransaction();
        try {
          insertAdapter.insert(t);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DAgent t, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // Only the id is bound, so any DAgent carrying the right id removes the row.
          deleteAdapter.handle(t);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Reads at most one agent by primary key and completes the continuation with it, or with null
   * when there is none.
   */
  @Override
  public Object getAgentById(final int id, Continuation<? super DAgent> $completion) {
    final String _sql = "SELECT * FROM DAgent WHERE id = ? LIMIT 1";
    // Takes a query from Room's pool with one argument slot; the finally block in call returns it
    // with release after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // This signal lets the cancellation of the calling coroutine abort a query that is still
    // running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read is not wrapped in a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DAgent>() {
      @Override
      public DAgent call() {
        // false turns off Room's copying of the result set, so the cursor is read directly and
        // must be closed in finally.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up by column name before any row is read, so the table's column
          // order does not matter, and a missing column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
          final DAgent _result;
          // With LIMIT 1 there is at most one row; when no agent has this id, moveToFirst returns
          // false and the result is null rather than an exception.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
            // Any nonzero integer counts as true, so a stored 1 gives isOnline true and 0 gives
            // false.
            _tmpIsOnline = _tmp != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_1 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_2 != 0;
            _result = new DAgent(_tmpId,_tmpAvatar,_tmpRole,_tmpFullName,_tmpLocale,_tmpIsOnline,_tmpIsDisabled,_tmpIsVisible);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both steps run in finally, so a failed lookup or read still closes the cursor and
          // returns the query to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Loads every agent row; with no ORDER BY, callers should not rely on the order of the list.
   */
  @Override
  public Object getAllAgents(Continuation<? super List<DAgent>> $completion) {
    final String _sql = "SELECT * FROM DAgent";
    // The query takes no arguments, so zero argument slots are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DAgent>>() {
      @Override
      public List<DAgent> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
          // The list is presized to the row count, and an empty table yields an empty list, not
          // null.
          final List<DAgent> _result = new ArrayList<DAgent>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits each row once; three rows
          // give three DAgent objects in cursor order.
          while (_cursor.moveToNext()) {
            final DAgent _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
            _tmpIsOnline = _tmp != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_1 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_2 != 0;
            _item = new DAgent(_tmpId,_tmpAvatar,_tmpRole,_tmpFullName,_tmpLocale,_tmpIsOnline,_tmpIsDisabled,_tmpIsVisible);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
