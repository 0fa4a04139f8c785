/*
 * Builds an HcCurrentCustomerIdUseCase whose customer repository is resolved from the requesting
 * Koin scope, ignoring any parameters passed in.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcCurrentCustomerIdUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val currentCustomerIdUseCaseFactory: (scope: Scope, params: ParametersHolder) -> HcCurrentCustomerIdUseCase = { scope, _ ->
    HcCurrentCustomerIdUseCase(
        customerRepository = scope.get()
    )
}
