package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin definition for the boolean placeholder strategy. Both arguments are looked up by qualifier,
 * so each must be registered under exactly that name.
 */
internal object BooleanParserStrategyDefinition : Function2<Scope, ParametersHolder, BooleanParserPlaceholderStrategy> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        BooleanParserPlaceholderStrategy(
            scope.get(named(MessageModel.From.CUSTOMER)),
            scope.get(named("replacementData"))
        )
}
