package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/** The customer a device belongs to, as the registration sends it. */
data class NDeviceCustomer(
    @SerializedName("attributes") val attributes: HCUser,
    @SerializedName("type") val type: String = "customers"
)
