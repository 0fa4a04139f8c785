/*
 * Builds the SecureRepository for Koin through createSecureRepository. It passes the
 * "secure"-qualified SharedPreferences as encryptedPreferences, along with the shared Gson
 * instance.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.storage.local.token.SecureRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object SecureRepositoryDefinition : Function2<Scope, ParametersHolder, SecureRepository> {

    /**
     * DomainRepositoryDefinition looks up the same "secure" qualifier, so renaming it here alone
     * would leave that lookup unresolved.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SecureRepository = createSecureRepository(
        encryptedPreferences = scope.get<SharedPreferences>(named("secure")),
        gson = scope.get<Gson>()
    )

}
