/*
 * Room access contract for DAgent rows, adding lookup by id and a full listing to the inherited
 * suspending insert and delete.
 */
package com.synevik.library.repository.storage.database.dao;

import androidx.room.Dao;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.List;

import kotlin.coroutines.Continuation;

@Dao
public interface AgentsDao extends BaseDao<DAgent> {
    /**
     * Completes with null when no agent row has this id.
     */
    Object getAgentById(int id, Continuation<? super DAgent> continuation);

    Object getAllAgents(Continuation<? super List<DAgent>> continuation);
}
