/*
 * Builds a DateParserPlaceholderStrategy for Koin. Its only dependency is looked up under the
 * MessageModel.From.CUSTOMER qualifier, so that qualified definition must be registered or
 * resolution fails. Lookup parameters are ignored.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DateParserStrategyDefinition : Function2<Scope, ParametersHolder, DateParserPlaceholderStrategy> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        DateParserPlaceholderStrategy(scope.get(named(MessageModel.From.CUSTOMER)))
}
