/*
 * Builds the knowledge base article view model for Koin from the scope's Android context and a
 * repository resolved by its declared type.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HcKbArticleViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HcKbArticleViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
    )

}
