package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase

import org.koin.core.module.Module

/**
 * Applied to a Koin module from outside, so these definitions join that module's other bindings.
 */
internal object UseCasesModule : (Module) -> Unit {

    override fun invoke(module: Module) {
        module.apply {

            defineUseCases()
        }
    }

    /**
     * Every entry is a factory, so each lookup builds a new instance. Order here does not matter
     * because dependencies are resolved at lookup.
     */
    private fun Module.defineUseCases() {
        // Each get() is resolved by the constructor's parameter type.
        factory { HcMessagesPageUseCase(get(), get(), get()) }
        factory(definition = logoutUseCaseFactory)
        factory(definition = updateUserUseCaseFactory)
        factory(definition = setChatVisibleUseCaseFactory)
        factory(definition = setOrganizationOnlineUseCaseFactory)
        factory(definition = loadApplicationUseCaseFactory)
        factory(definition = chatsPageUseCaseFactory)
        factory(definition = customerHaveChatsUseCaseFactory)
        factory(definition = currentCustomerIdUseCaseFactory)
        factory { HcCustomerInitializedUseCase(get(), get(), get(), get(), get(), get()) }
        factory { HcLoadDepartmentsUseCase(get()) }
        factory(definition = preChatDataUseCaseFactory)
    }
}
