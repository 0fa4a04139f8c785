/*
 * Builds the SettingsRepository for Koin by forwarding the SharedPreferences registered under the
 * "settings" qualifier, plus the shared Gson, to createSettingsRepository.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object SettingsRepositoryDefinition : Function2<Scope, ParametersHolder, SettingsRepository> {

    /**
     * Which preferences file backs the "settings" qualifier is decided where that qualifier is
     * registered, not here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsRepository = createSettingsRepository(
        preferences = scope.get<SharedPreferences>(named("settings")),
        gson = scope.get<Gson>()
    )

}
