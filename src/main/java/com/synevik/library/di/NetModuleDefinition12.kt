/*
 * Creates the KbApi for Koin by resolving two scope dependencies and handing them to
 * NetModuleDefinition.provideKbApi, ignoring the parameters holder.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.api.KbApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class NetModuleDefinition12 private constructor(): Function2<Scope, ParametersHolder, KbApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): KbApi {
        // Koin infers the first lookup's type from provideKbApi's signature, and the second lookup
        // must match the "kb" qualifier.
        return NetModuleDefinition.provideKbApi(scope.get(), scope.get(named("kb")))
    }

    companion object {
        val INSTANCE = NetModuleDefinition12()
    }
}
