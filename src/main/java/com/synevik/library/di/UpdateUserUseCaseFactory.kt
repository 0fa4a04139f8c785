/*
 * Builds an HcUpdateUserUseCase from five repositories plus the customer-initialized use case, all
 * resolved from the Koin scope, so each must have a definition reachable there.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcUpdateUserUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val updateUserUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcUpdateUserUseCase = { scope, _ ->
    HcUpdateUserUseCase(
        customerRepository = scope.get(),
        storageRepository = scope.get(),
        memoryRepository = scope.get(),
        secureRepository = scope.get(),
        remoteRepository = scope.get(),
        customerInitializedUseCase = scope.get()
    )
}
