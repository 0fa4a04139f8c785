/*
 * Builds the chats list view model for Koin. The Android context comes from the scope, and the
 * repository, both chat-info mappers, the paging use case and the logger are resolved by type.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chats_list.HcChatsListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HcChatsListViewModelFactory {

    operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) = HcChatsListViewModel(
        context = scope.androidContext(),
        repository = scope.get(),
        nChatDataToChatInfoMapper = scope.get(),
        nMessageToChatInfoMapper = scope.get(),
        chatsPageUseCase = scope.get(),
        logger = scope.get(),
    )

}
