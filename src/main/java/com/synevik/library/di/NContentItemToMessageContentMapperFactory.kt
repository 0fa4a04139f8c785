/*
 * Supplies a Koin definition that builds the message content mapper from two dependencies resolved
 * out of the same scope: a text parser factory and a text bundle mapper.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object NContentItemToMessageContentMapperFactory : Function2<Scope, ParametersHolder, NContentItemToMessageContentMapper> {

    override fun invoke(scope: Scope, params: ParametersHolder): NContentItemToMessageContentMapper {
        val textParserFactory: TextParserFactory = scope.get()
        // Resolves the bundle mapper registered under the MessageModel.From.CUSTOMER qualifier
        // rather than an unqualified one; if no such definition exists, Koin's get throws.
        val textBundleToMessagePartMapper: TextBundleToMessagePartMapper =
            scope.get(named(MessageModel.From.CUSTOMER))
        return NContentItemToMessageContentMapper(textParserFactory, textBundleToMessagePartMapper)
    }

}
