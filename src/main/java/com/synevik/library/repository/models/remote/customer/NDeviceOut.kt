package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/** A device registration or customer update; empty when the device is unknown. */
data class NDeviceOut(
    @SerializedName("data") val data: NDeviceData? = null
) {
    /** The host's id of the customer being registered, if any. */
    val userId: String?
        get() = data?.relationships?.customer?.attributes?.userId
}
