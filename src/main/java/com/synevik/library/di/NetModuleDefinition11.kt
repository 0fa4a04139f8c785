/*
 * Creates the AuthApi for Koin by resolving two dependencies from the calling scope and passing
 * them to NetModuleDefinition.provideAuthApi; the parameters holder is never read.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.api.AuthApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class NetModuleDefinition11 private constructor(): Function2<Scope, ParametersHolder, AuthApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthApi {
        // The second argument comes only from the definition registered under the "auth"
        // qualifier.
        return NetModuleDefinition.provideAuthApi(scope.get(), scope.get(named("auth")))
    }

    companion object {
        /**
         * The constructor is private, so this is the single shared instance.
         */
        val INSTANCE = NetModuleDefinition11()
    }
}
