/*
 * Builds an NMessageToChatInfoMapper for Koin. The first constructor argument comes from the
 * definition registered under MessageModel.From.CUSTOMER, and the second from the unqualified
 * definition that matches its type. Lookup parameters go unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object NMessageToChatInfoMapperDefinition : Function2<Scope, ParametersHolder, NMessageToChatInfoMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        NMessageToChatInfoMapper(
            scope.get(named(MessageModel.From.CUSTOMER)),
            scope.get()
        )
}
