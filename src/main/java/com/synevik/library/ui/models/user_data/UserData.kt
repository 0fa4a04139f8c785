/*
 * Pairs a user id with an NDeviceOut record and returns the device when asked.
 */
package com.synevik.library.ui.models.user_data

import com.synevik.library.repository.models.remote.customer.NDeviceOut

internal class UserData (
    private val userId: Int,
    private val data: NDeviceOut,
) {
    fun getDevice() : NDeviceOut {
        return data
    }
}
