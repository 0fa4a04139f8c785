/*
 * Supplies Koin with the Gson from NetModuleDefinition.provideGson, which takes no dependencies
 * and ignores the parameters holder.
 */
package com.synevik.library.di

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NetModuleDefinition2 private constructor(): Function2<Scope, ParametersHolder, Gson> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Gson {
        return NetModuleDefinition.provideGson()
    }

    companion object {
        val INSTANCE = NetModuleDefinition2()
    }
}
