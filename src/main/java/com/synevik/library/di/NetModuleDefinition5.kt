package com.synevik.library.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Client with only the cache; all other arguments use their defaults.
internal class NetModuleDefinition5 private constructor(): Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // Only one dependency is resolved, so this client needs fewer bindings than the other
        // client definitions.
        return NetModuleDefinition.createOkHttpClient(scope.get())
    }

    companion object {
        val INSTANCE = NetModuleDefinition5()
    }
}
