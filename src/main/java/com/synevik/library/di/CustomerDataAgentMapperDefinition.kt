package com.synevik.library.di

import com.synevik.library.repository.models.mappers.agent.CustomerDataAgentMapper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a CustomerDataAgentMapper for Koin from the Android context and one dependency, which
 * Koin resolves by the type of the second constructor parameter. The ParametersHolder given at
 * lookup is ignored.
 */
internal object CustomerDataAgentMapperDefinition : Function2<Scope, ParametersHolder, CustomerDataAgentMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        CustomerDataAgentMapper(
            scope.androidContext(),
            scope.get()
        )
}
