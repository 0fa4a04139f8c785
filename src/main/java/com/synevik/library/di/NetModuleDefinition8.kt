/*
 * Supplies Koin with an OkHttpClient built from two scope dependencies, with no interceptor
 * argument given.
 */
package com.synevik.library.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NetModuleDefinition8 private constructor(): Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // Every other parameter of createOkHttpClient keeps its default value.
        return NetModuleDefinition.createOkHttpClient(scope.get(), scope.get())
    }

    companion object {
        val INSTANCE = NetModuleDefinition8()
    }
}
