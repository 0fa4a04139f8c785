/*
 * Builds an HcPreChatDataUseCase from the settings and memory repositories found in the requesting
 * Koin scope; parameters are ignored.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcPreChatDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val preChatDataUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcPreChatDataUseCase = { scope, _ ->
    HcPreChatDataUseCase(
        settingsRepository = scope.get(),
        memoryRepository = scope.get()
    )
}
