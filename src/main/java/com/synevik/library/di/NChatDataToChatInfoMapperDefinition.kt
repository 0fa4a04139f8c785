/*
 * Builds an NChatDataToChatInfoMapper for Koin from three dependencies. Each one is resolved by
 * its constructor parameter type with no qualifier, and any parameters supplied at lookup are
 * dropped.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NChatDataToChatInfoMapperDefinition : Function2<Scope, ParametersHolder, NChatDataToChatInfoMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        NChatDataToChatInfoMapper(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
