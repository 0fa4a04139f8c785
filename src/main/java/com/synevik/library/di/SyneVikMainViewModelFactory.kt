/*
 * Builds the main screen view model for Koin from the scope's Android context, a repository, the
 * application loading use case and a qualified sender.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SyneVikMainViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = SyneVikMainViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
        messagesSender = scope.get(named("customer")),
        loadApplicationUseCase = scope.get(),
    )

}
