/*
 * Builds an HcLogoutUseCase by resolving six repositories (remote, socket, domain, secure,
 * customer and memory) from the Koin scope; the parameters holder is unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcLogoutUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val logoutUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcLogoutUseCase = { scope, _ ->
    HcLogoutUseCase(
        remoteRepository = scope.get(),
        socketRepository = scope.get(),
        domainRepository = scope.get(),
        secureRepository = scope.get(),
        customerRepository = scope.get(),
        memoryRepository = scope.get(),
    )
}
