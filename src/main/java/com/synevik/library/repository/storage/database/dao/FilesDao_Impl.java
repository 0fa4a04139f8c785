/*
 * Maps DFile records to and from the DFile table through Room, and exposes each operation as a
 * suspending call that completes through a Kotlin Continuation. Writes go through two adapters
 * built in the constructor: an INSERT OR REPLACE and an UPDATE keyed by uri. Both turn the status
 * enum into text with the shared Converters instance. The three reads build a RoomSQLiteQuery,
 * bind the uris and pass it to the private query helper, which maps rows to DFile and releases the
 * query. The status update runs the interface's default body inside withTransaction.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.converters.Converters;
import com.synevik.library.repository.storage.database.models.chat.files.DFile;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FilesDao_Impl implements FilesDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<DFile> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<DFile> updateAdapter;

  /**
   * A single Converters instance is shared by both adapters and the row reader, so status is
   * written and read back through the same mapping.
   */
  private final Converters converters = new Converters();

  public FilesDao_Impl(RoomDatabase database) {
    this.database = database;
    // Because of INSERT OR REPLACE, a conflicting row is replaced instead of the insert failing.
    this.insertionAdapter = new EntityInsertionAdapter<DFile>(database) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `DFile` (`uri`,`name`,`cdnName`,`size`,`url`,`type`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DFile value) {
        stmt.bindString(1, value.getUri());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getCdnName());
        stmt.bindLong(4, value.getSize());
        stmt.bindString(5, value.getUrl());
        stmt.bindString(6, value.getType());
        // Status is stored as the string from converters.fromStatus, and query turns it back with
        // toStatus. The literal in getUploadedFile is compared against this stored text.
        stmt.bindString(7, converters.fromStatus(value.getStatus()));
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DFile>(database) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail the statement. A uri that matches no row
        // simply updates nothing.
        return "UPDATE OR ABORT `DFile` SET `uri` = ?,`name` = ?,`cdnName` = ?,`size` = ?,`url` = ?,`type` = ?,`status` = ? WHERE `uri` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DFile value) {
        stmt.bindString(1, value.getUri());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getCdnName());
        stmt.bindLong(4, value.getSize());
        stmt.bindString(5, value.getUrl());
        stmt.bindString(6, value.getType());
        stmt.bindString(7, converters.fromStatus(value.getStatus()));
        // The uri fills both the SET list and the WHERE key, so the row is found by the file's own
        // uri and that column keeps its value.
        stmt.bindString(8, value.getUri());
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final DFile file, final Continuation<? super Long> continuation) {
    // Passing true makes Room run the Callable in a transaction context. The explicit begin and
    // end still wrap the write, so an exception skips setTransactionSuccessful and endTransaction
    // rolls the write back.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() {
        database.beginTransaction();
        try {
          // Returns the SQLite row id of the inserted or replacing row.
          long _result = insertionAdapter.insertAndReturnId(file);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final DFile file, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // handle returns the affected row count, which is dropped here, so the caller can't tell
          // when no row matched.
          updateAdapter.handle(file);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  // Runs the interface's default implementation inside a transaction.
  @Override
  public Object updateStatus(String uri, DFile.Status status, Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(database, (transactionContinuation) -> {
      // The lambda receives the transaction's own continuation and must pass it on, so the default
      // body resumes inside the transaction and not in the caller's context.
      return FilesDao_Impl.this.callDefaultByUriAndStatus(uri, status, transactionContinuation);
    }, continuation);
  }

  @Override
  public Object insertAll(final List<? extends DFile> files,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        database.beginTransaction();
        try {
          // Returns one id per element, in the same order as files. An empty list inserts nothing
          // and yields an empty list.
          List<Long> _result = insertionAdapter.insertAndReturnIdsList(files);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getUploadedFile(final String uri, final Continuation<? super DFile> continuation) {
    // Matches only rows whose stored status text is exactly 'uploaded'. With LIMIT 1, query
    // returns at most one element.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DFile WHERE uri = ? AND status = 'uploaded' LIMIT 1", 1);
    _statement.bindString(1, uri);
    // false marks a read outside a transaction. The statement acquired above is released inside
    // query, so each call uses it once.
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> {
      List<DFile> _files = query(_statement);
      // An empty result maps to null, so a missing uri and a not-yet-uploaded uri both give null.
      return _files.isEmpty() ? null : _files.get(0);
    }, continuation);
  }

  @Override
  public Object getFile(final String uri, final Continuation<? super DFile> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DFile WHERE uri = ? LIMIT 1", 1);
    _statement.bindString(1, uri);
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> {
      // Follows the same null-on-miss rule as getUploadedFile, without the status filter.
      List<DFile> _files = query(_statement);
      return _files.isEmpty() ? null : _files.get(0);
    }, continuation);
  }

  @Override
  public Object getFiles(final List<String> uris, final Continuation<? super List<DFile>> continuation) {
    final StringBuilder _sql = new StringBuilder("SELECT * FROM DFile WHERE uri IN (");
    // Builds one placeholder per uri. For [a, b, c] the SQL becomes "SELECT * FROM DFile WHERE uri
    // IN (?,?,?)", and the next loop binds a, b and c to indexes 1 to 3. An empty list gives "IN
    // ()" with zero arguments.
    for (int i = 0; i < uris.size(); i++) _sql.append(i == 0 ? "?" : ",?");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.append(")").toString(), uris.size());
    for (int i = 0; i < uris.size(); i++) _statement.bindString(i + 1, uris.get(i));
    // Row order follows SQLite rather than the order of uris, and a uri with no row is simply
    // missing from the result.
    return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> query(_statement), continuation);
  }

  /**
   * Reads every row of the query into DFile, then releases the query.
   */
  private List<DFile> query(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up once by name before the loop, so a missing column throws before
          // any row is read.
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCdnName = CursorUtil.getColumnIndexOrThrow(_cursor, "cdnName");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<DFile> _result = new java.util.ArrayList<>();
          while (_cursor.moveToNext()) {
            final String _tmpUri;
            _tmpUri = _cursor.getString(_cursorIndexOfUri);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCdnName;
            _tmpCdnName = _cursor.getString(_cursorIndexOfCdnName);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final DFile.Status _tmpStatus;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfStatus);
            // Turns the stored text back into the enum with the same converters used when writing.
            _tmpStatus = converters.toStatus(_tmp);
            _result.add(new DFile(_tmpUri,_tmpName,_tmpCdnName,_tmpSize,_tmpUrl,_tmpType,_tmpStatus));
          }
          return _result;
        } finally {
          // Closing and releasing in finally runs cleanup on the exception path too. Once query
          // returns, the statement must not be reused.
          _cursor.close();
          _statement.release();
        }
  }

  /**
   * Kotlin compiles default interface bodies into FilesDao.DefaultImpls. This helper calls that
   * body with this DAO as the receiver, so any DAO calls it makes come back through this class.
   */
  private Object callDefaultByUriAndStatus(String uri, DFile.Status status,
      Continuation<? super Unit> continuation) {
    return FilesDao.DefaultImpls.updateStatus(this, uri, status, continuation);
  }
}
