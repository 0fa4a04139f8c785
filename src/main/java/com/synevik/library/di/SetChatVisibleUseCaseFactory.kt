/*
 * Builds an HcSetChatVisibleUseCase around the memory repository resolved from the Koin scope,
 * ignoring any parameters passed at lookup.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSetChatVisibleUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val setChatVisibleUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcSetChatVisibleUseCase = { scope, _ ->
    HcSetChatVisibleUseCase(
        memoryRepository = scope.get()
    )
}
