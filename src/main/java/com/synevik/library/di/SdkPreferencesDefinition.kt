/*
 * Supplies the SharedPreferences named "hc.sdk.sp" to Koin, built by getPreferences from the
 * Android context. The Function2 shape matches Koin's definition signature.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object SdkPreferencesDefinition : Function2<Scope, ParametersHolder, SharedPreferences> {

    override fun invoke(scope: Scope, params: ParametersHolder): SharedPreferences = getPreferences(
        context = scope.androidContext(),
        name = "hc.sdk.sp"
    )

}
