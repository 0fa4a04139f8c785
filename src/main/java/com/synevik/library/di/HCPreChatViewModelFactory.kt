/*
 * Builds the pre-chat form view model for Koin, taking the Android context from the scope and
 * resolving the repository, pre-chat helper and departments loader by their declared types.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.HCPreChatViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HCPreChatViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HCPreChatViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
        preChatHelper = scope.get(),
        loadDepartmentsUseCase = scope.get(),
    )

}
