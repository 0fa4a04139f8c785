package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/** The answer to a device registration: the device's id and the included customer. */
data class NDeviceResponse(
    @SerializedName("data") val data: Data = Data(),
    @SerializedName("included") val included: List<Included> = emptyList()
) {
    data class Data(@SerializedName("id") val id: Int = 0)

    data class Included(
        @SerializedName("type") val type: String? = null,
        @SerializedName("numericId") val numericId: Int? = null,
        @SerializedName("attributes") val attributes: HCUser? = null
    )
}
