/*
 * Builds MessageMappers for Koin from three unqualified dependencies, each resolved by the type of
 * the matching constructor parameter. Lookup parameters are ignored.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.MessageMappers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MessageMappersDefinition : Function2<Scope, ParametersHolder, MessageMappers> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        MessageMappers(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
