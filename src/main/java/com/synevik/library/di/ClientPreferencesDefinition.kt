/*
 * Supplies a SharedPreferences instance to Koin, built by getPreferences from the Android context
 * under the name "hc.sdk.client".
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object ClientPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {

    /**
     * Koin's androidContext() throws if the application was started without an Android context.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences = getPreferences(
        context = scope.androidContext(),
        name = "hc.sdk.client"
    )

}
