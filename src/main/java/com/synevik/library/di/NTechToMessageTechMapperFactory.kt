/*
 * Supplies a Koin definition that creates a new NTechToMessageTechMapper on every call; it needs
 * no dependencies, so scope and params go unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NTechToMessageTechMapperFactory : Function2<Scope, ParametersHolder, NTechToMessageTechMapper> {

    override fun invoke(scope: Scope, params: ParametersHolder): NTechToMessageTechMapper {
        return NTechToMessageTechMapper()
    }

}
