/*
 * Binds the customer id to the DAO's reusable DELETE statement and runs it inside a transaction.
 * The statement is released in an outer finally, so it returns to the DAO even when the delete or
 * the commit throws. Both fields must be set before call() runs.
 */
package com.synevik.library.repository.storage.database.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Deletes all rating history rows of one customer using the DAO's shared statement.
class DeleteRatingsByCustomerCallable implements Callable<Unit> {
  KbDao_Impl dao;
  int customerId;

  @Override
  public Unit call() {
    final SupportSQLiteStatement _stmt = dao.deleteRatingsByCustomerStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, customerId);

    try {
      dao.database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        dao.database.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        dao.database.endTransaction();
      }
    } finally {
      dao.deleteRatingsByCustomerStatement.release(_stmt);
    }
  }

}
