package com.synevik.library.di

import com.synevik.library.core.SyneVikViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object SyneVikViewModelFactory {

    /**
     * androidContext() fails unless Koin was started with an Android context, and the "customer"
     * qualifier must match the name the sender was registered under.
     */
    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = SyneVikViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
        messagesSender = scope.get(named("customer")),
        themeController = scope.get(),
        hcLogoutUseCase = scope.get(),
        hcUpdateUserUseCase = scope.get(),
        logger = scope.get(),
        hcLoadApplicationUseCase = scope.get(),
        hcCustomerHaveChatsUseCase = scope.get()
    )

}
