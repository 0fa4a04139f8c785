/*
 * Creates the BotApi for Koin by passing two scope dependencies to
 * NetModuleDefinition.provideBotApi, ignoring the parameters holder.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.api.BotApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class NetModuleDefinition13 private constructor(): Function2<Scope, ParametersHolder, BotApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BotApi {
        // The second dependency is the one registered under "device", which is the same qualifier
        // that HcApi and RemoteRepository use.
        return NetModuleDefinition.provideBotApi(scope.get(), scope.get(named("device")))
    }

    companion object {
        val INSTANCE = NetModuleDefinition13()
    }
}
