/*
 * Sends a user's device data to the server and stores the customer record it returns. updateUser
 * first checks the stored phone against the incoming userId. It then calls either
 * remoteRepository.updateUser with the session version or registerDevice, and passes the response
 * to storeUserFromResponse. That method writes the customer, token and ids into
 * customerRepository, the agent id into storage, and a flag into memory. Any failure other than
 * cancellation logs the customer repository out before the exception is rethrown.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.logger.logError
import kotlin.coroutines.cancellation.CancellationException

internal class HcUpdateUserUseCase(
    private val customerRepository: CustomerRepository,
    private val storageRepository: HcStorageRepository,
    private val memoryRepository: InMemoryRepository,
    private val secureRepository: SecureRepository,
    private val remoteRepository: RemoteRepository,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase
) : UseCase {

    suspend fun updateUser(
        deviceOut: NDeviceOut,
        forceUpdate: Boolean
    ): HCUser? {
        val userId = deviceOut.userId
        val phone = customerRepository.phone
        // A stored user id may only be replaced after a logout
        when {
            // With no phone stored, the old tokens are cleared and userId becomes the token before
            // any network call is made.
            phone.isNullOrBlank() -> {
                secureRepository.clearTokens()
                customerRepository.token = userId
            }
            phone != userId -> {
                throw IllegalStateException("Forbidden to update the user_id field. Call logout first")
            }
        }

        val response = try {
            // An initialized customer without forceUpdate gets an update. Passing forceUpdate =
            // true, or having no initialized customer, registers the device again.
            if (customerInitializedUseCase.isInitialized() && !forceUpdate) {
                remoteRepository.updateUser(
                    customerRepository.sessionVersion,
                    deviceOut
                )
            } else {
                remoteRepository.registerDevice(deviceOut)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            customerRepository.logout()
            // An exception whose message is null is replaced by an IllegalStateException that
            // names deviceOut.
            throw e.takeIf { it.message != null }
                ?: IllegalStateException("Can't update user: $deviceOut")
        }

        return storeUserFromResponse(response)
    }

    private fun storeUserFromResponse(response: NDeviceResponse): HCUser? {
        // Only the first included entry of type "customers" is used, and its attributes receive
        // serverId from the entry's numericId.
        val userData = response.included.find { it.type == "customers" }
        val userProperties = userData?.let {
            it.attributes?.apply {
                serverId = it.numericId
            }
        }

        if (userProperties == null) {
            logError("HCLog", "Can't update user. The userData is null")
        }

        // These writes also happen when userProperties is null, which sets the customer and token
        // to null.
        customerRepository.customer = userProperties
        customerRepository.token = userProperties?.userId
        customerRepository.setCustomerId(response.data.id)

        // The unread count is set only while no companyId is stored.
        if (customerRepository.companyId == null) {
            customerRepository.setUnreadCount(userData?.numericId)
        }

        customerRepository.companyId?.let {
            storageRepository.setAgentId(customerId = it)
        }

        // True only when the customer properties are present and isBlocked is true.
        memoryRepository.isOnline = userProperties != null && userProperties.isBlocked

        return userProperties
    }
}
