package com.synevik.library.repository

import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository

/**
 * Agents come from the in-memory store only; the customer repository is not consulted for a single
 * agent lookup.
 */
class AgentModelProvider(
    private val inMemoryRepository: InMemoryRepository,
    private val customerRepository: CustomerRepository
) : IAgentModelProvider {

    override suspend fun getAgentModel(id: Int) = inMemoryRepository.getUser(id)

    override suspend fun getAgentModels() = inMemoryRepository.getUsers()

}
