/*
 * Builds a TextParserFactory for Koin from four unqualified dependencies resolved by constructor
 * parameter type. Because the lookup goes by type, the order of the get() calls follows the
 * constructor's parameter types.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TextParserFactoryDefinition : Function2<Scope, ParametersHolder, TextParserFactory> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        TextParserFactory(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
