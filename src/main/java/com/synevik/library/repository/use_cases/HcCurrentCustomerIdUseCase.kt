/*
 * Returns the stored company id as the current customer id, or -1 when none is stored.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcCurrentCustomerIdUseCase(
    private val customerRepository: CustomerRepository,
) : UseCase {

    fun getCurrentCustomerId(): Int =
        customerRepository.getCompanyId() ?: -1
}
