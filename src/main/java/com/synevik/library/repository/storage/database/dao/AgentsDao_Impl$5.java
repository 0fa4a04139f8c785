/*
 * Callable that upserts a whole list of agents in one transaction, so either every agent is
 * written or, if one insert throws, the rollback in finally discards them all.
 */
package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

class AgentsDao_Impl$5 implements Callable<Unit> {
    AgentsDao_Impl dao;
    List<DAgent> agents;

    @Override
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.insertAdapter.insert(agents);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
