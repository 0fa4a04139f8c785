/*
 * Builds an NMessageToMessageItemMapper for Koin from three dependencies, each resolved by the
 * type Kotlin infers from its constructor parameter. If any of those definitions is missing,
 * resolution fails.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NMessageToMessageItemMapperDefinition : Function2<Scope, ParametersHolder, NMessageToMessageItemMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        NMessageToMessageItemMapper(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
