package com.synevik.library.repository

import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

/**
 * Agents come from the in-memory store only, one by id or all of them.
 */
class AgentModelProvider(
    private val inMemoryRepository: InMemoryRepository
) : IAgentModelProvider {

    override suspend fun getAgentModel(id: Int) = inMemoryRepository.getUser(id)

    override suspend fun getAgentModels() = inMemoryRepository.getUsers()

}
