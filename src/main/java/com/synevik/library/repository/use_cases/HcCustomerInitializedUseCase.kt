/*
 * Treats the customer as initialized only when both a customer id and a session version are
 * stored, each using -1 as its unset value.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcCustomerInitializedUseCase(
    private val currentCustomerIdUseCase: HcCurrentCustomerIdUseCase,
    private val customerRepository: CustomerRepository,
) : UseCase {

    suspend fun isInitialized(): Boolean {
        return currentCustomerIdUseCase.getCurrentCustomerId() != -1 &&
                customerRepository.getSessionVersion() != -1
    }
}
