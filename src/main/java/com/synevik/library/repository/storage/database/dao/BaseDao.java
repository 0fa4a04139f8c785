/*
 * Suspending insert and delete contract that AgentsDao and DraftMessagesDao inherit for their own
 * entity types.
 */
package com.synevik.library.repository.storage.database.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface BaseDao<T> {
    Object insert(T item, Continuation<? super Unit> continuation);

    Object delete(T item, Continuation<? super Unit> continuation);
}
