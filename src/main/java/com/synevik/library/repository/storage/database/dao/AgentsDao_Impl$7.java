package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Callable that rewrites every column of the agent row with the same id through the owning DAO's
 * UPDATE OR REPLACE adapter, all inside one transaction.
 */
class AgentsDao_Impl$7 implements Callable<Unit> {
    AgentsDao_Impl dao;
    DAgent agent;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.updateAdapter.handle(agent);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
