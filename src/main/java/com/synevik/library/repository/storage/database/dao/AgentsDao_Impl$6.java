/*
 * Callable that deletes one agent, matched by id only, through the owning DAO's delete adapter
 * inside a transaction that is rolled back if the delete throws.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.concurrent.Callable;

import kotlin.Unit;

class AgentsDao_Impl$6 implements Callable<Unit> {
    AgentsDao_Impl dao;
    DAgent agent;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.deleteAdapter.handle(agent);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
