/*
 * Builds the library's core view model for Koin. It resolves the context, repository, theme
 * controller, logout, user update, application loading and chat check use cases, and a logger from
 * the scope.
 */
package com.synevik.library.di

import com.synevik.library.core.SyneVikViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SyneVikViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = SyneVikViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
        messagesSender = scope.get(named("customer")),
        themeController = scope.get(),
        logoutUseCase = scope.get(),
        updateUserUseCase = scope.get(),
        logger = scope.get(),
        loadApplicationUseCase = scope.get(),
        customerHaveChatsUseCase = scope.get()
    )

}
