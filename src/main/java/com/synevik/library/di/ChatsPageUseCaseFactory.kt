/*
 * Builds an HcChatsPageUseCase for Koin by resolving the remote repository and the chat-info
 * mapper from the requesting scope. The parameters holder is ignored, so callers cannot pass
 * lookup-time values in.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.use_cases.HcChatsPageUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val chatsPageUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcChatsPageUseCase = { scope, _ ->
    val remoteRepository: RemoteRepository = scope.get()
    val chatInfoMapper: NChatDataToChatInfoMapper = scope.get()
    HcChatsPageUseCase(
        chatInfoMapper = chatInfoMapper,
        remoteRepository = remoteRepository
    )
}
