/*
 * Builds the knowledge base authentication view model for Koin. androidContext() throws if Koin
 * was started without an Android context, and the repository is resolved by type.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HcKbAuthenticationViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HcKbAuthenticationViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
    )

}
