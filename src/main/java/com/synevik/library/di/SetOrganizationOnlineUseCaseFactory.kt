/*
 * Builds an HcSetOrganizationOnlineUseCase around the memory repository resolved from the Koin
 * scope, ignoring any parameters passed at lookup.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSetOrganizationOnlineUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val setOrganizationOnlineUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcSetOrganizationOnlineUseCase = { scope, _ ->
    HcSetOrganizationOnlineUseCase(
        memoryRepository = scope.get()
    )
}
