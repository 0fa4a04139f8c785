/*
 * Koin definition that builds the OkHttp Cache through NetModuleDefinition.provideCache, using the
 * Android context held by the resolving scope.
 */
package com.synevik.library.di

import okhttp3.Cache
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

private object NetModuleBlock1 : (Scope, ParametersHolder) -> Cache {
    override fun invoke(scope: Scope, params: ParametersHolder): Cache {
        return NetModuleDefinition.provideCache(context = scope.androidContext())
    }
}
