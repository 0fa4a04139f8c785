/*
 * Builds a TechParserPlaceholderStrategy for Koin from the Android context and one unqualified
 * dependency. androidContext() works only if the Koin application was started with an Android
 * context.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TechParserStrategyDefinition : Function2<Scope, ParametersHolder, TechParserPlaceholderStrategy> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        TechParserPlaceholderStrategy(
            scope.androidContext(),
            scope.get()
        )
}
