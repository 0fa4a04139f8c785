/*
 * Builds the CustomerRepository for Koin by passing the SharedPreferences registered under the
 * "customer" qualifier and the shared Gson instance to createCustomerRepository.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.storage.local.client.CustomerRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object CustomerRepositoryDefinition : Function2<Scope, ParametersHolder, CustomerRepository> {

    /**
     * Each scope.get throws a Koin resolution error at first use if no definition matches the type
     * and qualifier.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CustomerRepository = createCustomerRepository(
        preferences = scope.get<SharedPreferences>(named("customer")),
        gson = scope.get<Gson>()
    )

}
