/*
 * Creates an NCustomerToHcUserModelMapper, which has no dependencies. Each call of invoke
 * constructs a new instance, so whether the instance is shared depends on how Koin registers this
 * definition.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NCustomerToHcUserModelMapperDefinition : Function2<Scope, ParametersHolder, NCustomerToHcUserModelMapper> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = NCustomerToHcUserModelMapper()
}
