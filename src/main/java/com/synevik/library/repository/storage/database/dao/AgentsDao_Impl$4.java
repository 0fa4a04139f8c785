/*
 * Callable that upserts one agent through the owning DAO's INSERT OR REPLACE adapter inside a
 * database transaction and returns Unit once it is committed.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.concurrent.Callable;

import kotlin.Unit;

class AgentsDao_Impl$4 implements Callable<Unit> {
    AgentsDao_Impl dao;
    DAgent agent;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.insertAdapter.insert(this.agent);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // If the insert throws, setTransactionSuccessful is skipped and ending the transaction
            // here rolls it back.
            this.dao.database.endTransaction();
        }
    }
}
