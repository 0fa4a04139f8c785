/*
 * Fetches the departments for the stored init model's id from the remote repository, then maps
 * either its offline or its online list into items, depending on the in-memory isMuted flag.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.departments.DepartmentItemsListMapper
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

class HcLoadDepartmentsUseCase(
    private val secureRepository: SecureRepository,
    private val remoteRepository: RemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    suspend fun loadDepartments(): List<*> {
        // With no stored init model there is no id to request, so an empty list is returned and no
        // remote call is made.
        val model = secureRepository.initModel ?: return emptyList<Any>()
        val data = remoteRepository.loadDepartments(model.id)

        return if (!memoryRepository.isMuted) {
            DepartmentItemsListMapper().map(data.offline)
        } else {
            DepartmentItemsListMapper().map(data.online)
        }
    }
}
