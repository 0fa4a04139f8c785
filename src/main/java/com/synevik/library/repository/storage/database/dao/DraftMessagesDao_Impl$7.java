/*
 * Callable that rewrites one draft's chatId, text and timestamp through the DAO's update adapter,
 * matched by chatId, inside a transaction that is rolled back if the update throws.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.concurrent.Callable;

import kotlin.Unit;

class DraftMessagesDao_Impl$7 implements Callable<Unit> {
    DraftMessagesDao_Impl dao;
    DDraftMessage message;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.updateAdapter.handle(message);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
