/*
 * Builds the knowledge base categories view model for Koin from the scope's Android context and
 * the repository type the constructor declares, resolved through scope.get().
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HcKbCategoriesViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HcKbCategoriesViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
    )

}
