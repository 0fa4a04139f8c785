/*
 * Creates the TokenInterceptor for Koin from one dependency qualified "auth" and three unqualified
 * dependencies, all passed to NetModuleDefinition.provideTokenInterceptor.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Each call produces whatever provideGson returns.
 */
internal class NetModuleDefinition3 private constructor(): Function2<Scope, ParametersHolder, TokenInterceptor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TokenInterceptor {
        // Koin resolves the three unqualified lookups by the parameter types of
        // provideTokenInterceptor, so each type needs exactly one unqualified definition.
        return NetModuleDefinition.provideTokenInterceptor(scope.get(named("auth")), scope.get(), scope.get(), scope.get())
    }

    companion object {
        val INSTANCE = NetModuleDefinition3()
    }
}
