/*
 * Supplies Koin with an OkHttpClient whose networkInterceptor is a RegistrationInterceptor built
 * around a dependency resolved from the scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.interceptors.RegistrationInterceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NetModuleDefinition6 private constructor(): Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // A new RegistrationInterceptor is built on each invocation, and its constructor
        // argument's type is inferred from that class.
        return NetModuleDefinition.createOkHttpClient(scope.get(), scope.get(), networkInterceptor = RegistrationInterceptor(scope.get()))
    }

    companion object {
        val INSTANCE = NetModuleDefinition6()
    }
}
