/*
 * Supplies Koin with an OkHttpClient whose networkInterceptor is a KbRegistrationInterceptor,
 * passing the two leading arguments by position.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.interceptors.KbRegistrationInterceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NetModuleDefinition7 private constructor(): Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // A new KbRegistrationInterceptor is built on each invocation from a dependency resolved
        // by the type of its constructor parameter.
        return NetModuleDefinition.createOkHttpClient(scope.get(), scope.get(), networkInterceptor = KbRegistrationInterceptor(scope.get()))
    }

    companion object {
        val INSTANCE = NetModuleDefinition7()
    }
}
