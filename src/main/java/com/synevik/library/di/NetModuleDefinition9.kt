/*
 * Creates the HcApi for Koin by passing two scope dependencies to
 * NetModuleDefinition.provideHcApi, ignoring the parameters holder.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.api.HcApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class NetModuleDefinition9 private constructor(): Function2<Scope, ParametersHolder, HcApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HcApi {
        // The second dependency must be the one registered under the "device" qualifier.
        return NetModuleDefinition.provideHcApi(scope.get(), scope.get(named("device")))
    }

    companion object {
        val INSTANCE = NetModuleDefinition9()
    }
}
