/*
 * Builds an HcCustomerHaveChatsUseCase from three scope lookups, one of them the chats page use
 * case, so chatsPageUseCaseFactory must also be registered.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcCustomerHaveChatsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val customerHaveChatsUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcCustomerHaveChatsUseCase = { scope, _ ->
    HcCustomerHaveChatsUseCase(
        customerInitializedUseCase = scope.get(),
        memoryRepository = scope.get(),
        chatsPageUseCase = scope.get(),
    )
}
