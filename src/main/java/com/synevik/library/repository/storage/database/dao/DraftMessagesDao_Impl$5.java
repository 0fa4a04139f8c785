/*
 * Callable that writes a list of drafts through the owning DAO's INSERT OR REPLACE adapter in a
 * single transaction, so either every draft is stored or, if one insert throws, none are.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

class DraftMessagesDao_Impl$5 implements Callable<Unit> {
    DraftMessagesDao_Impl dao;
    List<DDraftMessage> messages;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.insertAdapter.insert(messages);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
