/*
 * Supplies a Koin definition that builds a TextBundleToMessagePartMapper around text parsing tools
 * taken from the scope; the params argument is not read.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object TextBundleToMessagePartMapperFactory :
    Function2<Scope, ParametersHolder, TextBundleToMessagePartMapper> {

    override fun invoke(scope: Scope, params: ParametersHolder): TextBundleToMessagePartMapper {
        // Uses the tools registered under the MessageModel.From.CUSTOMER qualifier, so a
        // definition with that name must exist in the scope.
        val textParsingTools: TextParsingTools =
            scope.get(named(MessageModel.From.CUSTOMER))
        return TextBundleToMessagePartMapper(textParsingTools)
    }

}
