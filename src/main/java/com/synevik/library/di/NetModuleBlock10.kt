/*
 * Koin definition that builds HcApi through NetModuleDefinition.provideHcApi. It takes the scope's
 * Gson and the OkHttpClient registered under "organization", and ignores the passed parameters.
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.repository.remote.api.HcApi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

private object NetModuleBlock10 : (Scope, ParametersHolder) -> HcApi {
    override fun invoke(scope: Scope, params: ParametersHolder): HcApi {
        return NetModuleDefinition.provideHcApi(gson = scope.get(), client = scope.get(named("organization")))
    }
}
