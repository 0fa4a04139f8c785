/*
 * Builds TextParsingTools for Koin from the Android context and one type-resolved dependency.
 * MessageModel.From.CUSTOMER is passed straight in as a constructor argument, not used as a lookup
 * qualifier.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TextParsingToolsDefinition : Function2<Scope, ParametersHolder, TextParsingTools> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        TextParsingTools(
            scope.androidContext(),
            scope.get(),
            MessageModel.From.CUSTOMER
        )
}
