/*
 * Builds a MessageSocketEditToMessageItemMapper for Koin. The CUSTOMER-qualified dependency comes
 * first and an unqualified, type-resolved one comes second, which is the reverse of the order in
 * the out-model mapper definition.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MessageSocketEditToMessageItemMapperDefinition : Function2<Scope, ParametersHolder, MessageSocketEditToMessageItemMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        MessageSocketEditToMessageItemMapper(
            scope.get(named(MessageModel.From.CUSTOMER)),
            scope.get()
        )
}
