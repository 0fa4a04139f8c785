/*
 * Builds a MessageOutModelToMessageItemMapper for Koin from two dependencies.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MessageOutModelToMessageItemMapperDefinition : Function2<Scope, ParametersHolder, MessageOutModelToMessageItemMapper> {
    /**
     * The first argument is resolved by its type alone, and the second under the
     * MessageModel.From.CUSTOMER qualifier. Moving the qualifier to the other argument would make
     * Koin look for a different registration.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        MessageOutModelToMessageItemMapper(
            scope.get(),
            scope.get(named(MessageModel.From.CUSTOMER))
        )
}
