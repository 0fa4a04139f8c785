package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/** Whose device it is and for which application. */
data class NDeviceRelationships(
    @SerializedName("customer") val customer: NDeviceCustomer? = null,
    @SerializedName("application") val application: NDeviceApplication? = null
)
