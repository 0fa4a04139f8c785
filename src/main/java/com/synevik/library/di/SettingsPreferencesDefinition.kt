/*
 * Supplies the SharedPreferences named "hc.sdk.settings" to Koin via getPreferences and the
 * Android context. The Function2 shape lets it serve directly as a Koin definition.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object SettingsPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {

    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences = getPreferences(
        context = scope.androidContext(),
        name = "hc.sdk.settings",
    )

}
