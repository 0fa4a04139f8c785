/*
 * Registers use-case definitions on a Koin module. Invoking the object applies defineUseCases,
 * which includes useCases and adds one factory definition per factory property in this package.
 * Because these are factory definitions, every lookup constructs a new use case.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase

import org.koin.core.module.Module

/**
 * Implements (Module) -> Unit so the object itself can be passed wherever a module configuration
 * function is expected.
 */
internal object UseCasesModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.apply {

            defineUseCases()
        }
    }

    private fun Module.defineUseCases() {
        // The messages page, customer-initialized and departments use cases come from useCases.
        includes(useCases)
        factory(definition = logoutUseCaseFactory)
        factory(definition = updateUserUseCaseFactory)
        factory(definition = setChatVisibleUseCaseFactory)
        factory(definition = setOrganizationOnlineUseCaseFactory)
        factory(definition = loadApplicationUseCaseFactory)
        factory(definition = chatsPageUseCaseFactory)
        factory(definition = customerHaveChatsUseCaseFactory)
        factory(definition = currentCustomerIdUseCaseFactory)
        factory(definition = preChatDataUseCaseFactory)
    }
}
