/*
 * Builds the chat screen view model for Koin from the scope's Android context and twelve
 * collaborators, each resolved by its declared parameter type.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chat.HcChatViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object HcChatViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HcChatViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
        draftRepository = scope.get(),
        videoService = scope.get(),
        messagesSender = scope.get(named("customer")),
        preChatHelper = scope.get(),
        messageMappers = scope.get(),
        customerMapper = scope.get(),
        chatMapper = scope.get(),
        logger = scope.get(),
        messagesPageUseCase = scope.get(),
        updateUserUseCase = scope.get(),
        preChatDataUseCase = scope.get(),
    )

}
