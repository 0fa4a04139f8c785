/*
 * Implements KbDao on Room for two history tables, rating and viewing records keyed by article,
 * customer and locale. Inserts go through insertion adapters inside explicit transactions run by
 * CoroutinesRoom.execute. The lookups acquire a RoomSQLiteQuery, bind their three arguments and
 * read the result on Room's executor, then close the cursor and release the query in a finally.
 * The database handle and a reusable DELETE statement are package-visible, so
 * DeleteRatingsByCustomerCallable can remove a customer's ratings through this DAO's database.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory;
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class KbDao_Impl implements KbDao {
  /**
   * Package-visible so DeleteRatingsByCustomerCallable can open transactions on the same database.
   */
  final RoomDatabase database;

  private final EntityInsertionAdapter<DRatingHistory> ratingHistoryInsertionAdapter;

  private final EntityInsertionAdapter<DViewingHistory> viewingHistoryInsertionAdapter;

  /**
   * Package-visible and reusable. Callers acquire it, bind the customer id, execute it and release
   * it, as DeleteRatingsByCustomerCallable does.
   */
  final SharedSQLiteStatement deleteRatingsByCustomerStatement;

  public KbDao_Impl(RoomDatabase database) {
    this.database = database;
    this.ratingHistoryInsertionAdapter = new EntityInsertionAdapter<DRatingHistory>(database) {
      @Override
      protected String createQuery() {
        // The id is written exactly as given, with no nullif, so the caller supplies it. Under OR
        // REPLACE a conflicting row is replaced.
        return "INSERT OR REPLACE INTO `DRatingHistory` (`id`,`article`,`type`,`customer`,`locale`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DRatingHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getArticle());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getCustomer());
        stmt.bindString(5, value.getLocale());
      }
    };
    this.viewingHistoryInsertionAdapter = new EntityInsertionAdapter<DViewingHistory>(database) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record built with id 0 is stored with a
        // NULL id, which SQLite fills in when id is an integer primary key. A nonzero id is
        // written as given and, under OR REPLACE, replaces a conflicting row.
        return "INSERT OR REPLACE INTO `DViewingHistory` (`id`,`article`,`customer`,`locale`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DViewingHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getArticle());
        stmt.bindLong(3, value.getCustomer());
        stmt.bindString(4, value.getLocale());
      }
    };
    this.deleteRatingsByCustomerStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every rating row of one customer in a single statement. A customer with no rows
        // deletes nothing.
        final String _query = "DELETE FROM DRatingHistory  WHERE customer = ?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertRatingHistory(final DRatingHistory ratingHistory,
      final Continuation<? super Unit> continuation) {
    // An exception skips setTransactionSuccessful, so endTransaction rolls the insert back. No row
    // id is returned.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          ratingHistoryInsertionAdapter.insert(ratingHistory);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertViewingHistory(final DViewingHistory viewingHistory,
      final Continuation<? super Unit> continuation) {
    // Uses the same transaction pattern as insertRatingHistory. Nothing is returned, so a caller
    // that needs the stored id must look it up with findViewingId.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          viewingHistoryInsertionAdapter.insert(viewingHistory);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object findViewingId(final int article, final int customer, final String locale,
      final Continuation<? super Integer> continuation) {
    // Arguments are bound before execute, and the query is released in the Callable's finally, so
    // it is used once. Without ORDER BY, LIMIT 1 takes whichever matching row SQLite returns
    // first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM DViewingHistory WHERE article = ? AND customer = ? AND locale = ?  LIMIT 1", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, article);
    _argIndex = 2;
    _statement.bindLong(_argIndex, customer);
    _argIndex = 3;
    _statement.bindString(_argIndex, locale);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // The result is null both when no row matches and when the id column is NULL. For
          // example, article 5, customer 7 and locale "en" with no record gives null.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup runs on success and on exception, so the pooled query is never leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findRatingId(final int article, final int customer, final String locale,
      final Continuation<? super Integer> continuation) {
    // Same lookup as findViewingId, but on DRatingHistory. It returns the first matching id or
    // null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM DRatingHistory WHERE article = ? AND customer = ? AND locale = ? LIMIT 1", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, article);
    _argIndex = 2;
    _statement.bindLong(_argIndex, customer);
    _argIndex = 3;
    _statement.bindString(_argIndex, locale);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findRatingHistory(final int article, final int customer, final String locale,
      final Continuation<? super DRatingHistory> continuation) {
    // Returns the whole rating row, so a caller can read its type as well as its id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DRatingHistory WHERE article = ? AND customer = ? AND locale = ? LIMIT 1", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, article);
    _argIndex = 2;
    _statement.bindLong(_argIndex, customer);
    _argIndex = 3;
    _statement.bindString(_argIndex, locale);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DRatingHistory>() {
      @Override
      public DRatingHistory call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are resolved by name, so they stay correct whatever column order SELECT
          // * produces. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final DRatingHistory _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpArticle;
            _tmpArticle = _cursor.getInt(_cursorIndexOfArticle);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpCustomer;
            _tmpCustomer = _cursor.getInt(_cursorIndexOfCustomer);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            // Only the first row is mapped. Without ORDER BY, which match comes first is up to
            // SQLite.
            _result = new DRatingHistory(_tmpId,_tmpArticle,_tmpType,_tmpCustomer,_tmpLocale);
          } else {
            // No match yields null rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
