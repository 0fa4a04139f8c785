/*
 * Builds the URL parsing view model for Koin, supplying the scope's Android context and a
 * repository resolved by its declared type.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.url.HcParseUrlViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HcParseUrlViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HcParseUrlViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
    )

}
