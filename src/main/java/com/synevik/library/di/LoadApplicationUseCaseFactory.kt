/*
 * Builds an HcLoadApplicationUseCase from four repositories and two use cases resolved from the
 * calling Koin scope; those two use cases come from factory definitions, so each resolution
 * creates new instances.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val loadApplicationUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcLoadApplicationUseCase = { scope, _ ->
    HcLoadApplicationUseCase(
        remoteRepository = scope.get(),
        secureRepository = scope.get(),
        settingsRepository = scope.get(),
        memoryRepository = scope.get(),
        setOrganizationOnlineUseCase = scope.get(),
        setChatVisibleUseCase = scope.get(),
    )
}
