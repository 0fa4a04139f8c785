package com.synevik.library.repository.storage.database.dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Writes one agent through the insert adapter, with the same try and finally shape as insert.
 */
class AgentsDao_Impl$4 implements Callable<Unit> {
    AgentsDao_Impl dao;
    DAgent agent;

    @Override
    public Unit call() {
        this.dao.database.e();
        try {
            this.dao.insertAdapter.k(this.agent);
            this.dao.database.E();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.i();
        }
    }
}
