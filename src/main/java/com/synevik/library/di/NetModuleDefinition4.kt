/*
 * Supplies Koin with an OkHttpClient that gets the resolved TokenInterceptor through
 * createOkHttpClient's tokenInterceptor argument.
 */
package com.synevik.library.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Client with cache, domain and token interceptor; no registration interceptor.
internal class NetModuleDefinition4 private constructor(): Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // The first two arguments are resolved by the types of createOkHttpClient's leading
        // parameters, and the tokenInterceptor lookup is resolved by that parameter's type.
        return NetModuleDefinition.createOkHttpClient(scope.get(), scope.get(), tokenInterceptor = scope.get())
    }

    companion object {
        val INSTANCE = NetModuleDefinition4()
    }
}
