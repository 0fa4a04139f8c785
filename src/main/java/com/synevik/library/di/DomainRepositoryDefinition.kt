/*
 * Builds the DomainRepository for Koin by passing the "secure"-qualified SharedPreferences to
 * createDomainRepository as its settings.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import com.synevik.library.repository.storage.local.domain.DomainRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object DomainRepositoryDefinition : Function2<Scope, ParametersHolder, DomainRepository> {

    /**
     * SecureRepositoryDefinition resolves this same "secure" qualifier, so renaming it requires
     * changing both files.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DomainRepository = createDomainRepository(
        settings = scope.get<SharedPreferences>(named("secure"))
    )

}
