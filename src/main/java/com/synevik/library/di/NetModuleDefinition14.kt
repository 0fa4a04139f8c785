/*
 * Creates the VideoService for Koin from the Android context and the dependency registered under
 * "video", delegating to NetModuleDefinition.provideVideoService.
 */
package com.synevik.library.di

import com.gapps.library.api.VideoService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class NetModuleDefinition14 private constructor(): Function2<Scope, ParametersHolder, VideoService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoService {
        // androidContext() only works if a context was supplied when Koin started; without one,
        // resolution throws.
        return NetModuleDefinition.provideVideoService(scope.androidContext(), scope.get(named("video")))
    }

    companion object {
        val INSTANCE = NetModuleDefinition14()
    }
}
