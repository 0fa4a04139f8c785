/*
 * Supplies SharedPreferences named "hc.sdk.settings.a" to Koin, obtained through getPreferences
 * with the Android context.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object LegacySettingsPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {

    /**
     * The Function2 shape matches Koin's definition signature, so the object can be passed
     * directly where a definition lambda is expected.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences {
        return getPreferences(
            context = scope.androidContext(),
            name = "hc.sdk.settings.a",
        )
    }

}
