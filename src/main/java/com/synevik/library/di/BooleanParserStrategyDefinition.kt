package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin definition for the boolean placeholder strategy. The text mapper is looked up by its
 * CUSTOMER qualifier; the labels are the unqualified map of BooleanLabelsFactory.
 */
internal object BooleanParserStrategyDefinition : Function2<Scope, ParametersHolder, BooleanParserPlaceholderStrategy> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        BooleanParserPlaceholderStrategy(
            scope.get(named(MessageModel.From.CUSTOMER)),
            scope.get()
        )
}
