/*
 * Builds the RemoteRepository for Koin from four dependencies, each selected by its qualifier, and
 * passes them positionally to NetModuleDefinition.provideRemoteRepository.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.RemoteRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class NetModuleDefinition15 private constructor(): Function2<Scope, ParametersHolder, RemoteRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RemoteRepository {
        // The order device, organization, kb, gateway must match provideRemoteRepository's
        // parameters, because swapping the qualifiers would wire the wrong dependency into each
        // slot.
        return NetModuleDefinition.provideRemoteRepository(scope.get(named("device")), scope.get(named("organization")), scope.get(named("kb")), scope.get(named("gateway")))
    }

    companion object {
        val INSTANCE = NetModuleDefinition15()
    }
}
