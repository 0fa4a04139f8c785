/*
 * Builds a DefaultParserPlaceholderStrategy for Koin from a single dependency fetched with the
 * MessageModel.From.CUSTOMER qualifier. An unqualified definition of the same type would not
 * satisfy this lookup. Any parameters passed in are unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DefaultParserStrategyDefinition : Function2<Scope, ParametersHolder, DefaultParserPlaceholderStrategy> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        DefaultParserPlaceholderStrategy(scope.get(named(MessageModel.From.CUSTOMER)))
}
