/*
 * Creates the InMemoryRepository for Koin through createInMemoryRepository, which needs nothing
 * resolved from the scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object InMemoryRepositoryDefinition : Function2<Scope, ParametersHolder, InMemoryRepository> {

    override fun invoke(scope: Scope, params: ParametersHolder): InMemoryRepository = createInMemoryRepository()

}
