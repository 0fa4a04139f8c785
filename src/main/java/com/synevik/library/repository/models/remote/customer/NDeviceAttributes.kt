/*
 * Builds the device attributes that go into a registration or customer-update body, either field
 * by field or copied from the local Device together with a company id.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.local.Device

/** The device's attributes as the registration sends them. */
data class NDeviceAttributes(
    @SerializedName("pushToken") val pushToken: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("sdkVersion") val sdkVersion: String? = null,
    @SerializedName("manufacturer") val manufacturer: String? = null,
    @SerializedName("sessionsCount") val sessionsCount: Int = 0,
    @SerializedName("timeZone") val timeZone: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("locale") val locale: String? = null,
    @SerializedName("osVersion") val osVersion: String? = null,
    @SerializedName("networkType") val networkType: String? = null,
    @SerializedName("availableMemory") val availableMemory: Long = 0,
    @SerializedName("company") val companyId: Int = 0
) {
    /**
     * Copies each attribute from the local Device. When device.attributes is null, every string
     * becomes null and sessionsCount and availableMemory fall back to 0, while companyId always
     * comes from the argument.
     */
    constructor(device: Device, companyId: Int) : this(
        device.attributes?.pushToken, device.attributes?.appVersion, device.attributes?.sdkVersion,
        device.attributes?.manufacturer, device.attributes?.sessionsCount ?: 0, device.attributes?.timeZone,
        device.attributes?.model, device.attributes?.locale, device.attributes?.osVersion,
        device.attributes?.networkType, device.attributes?.availableMemory ?: 0, companyId
    )
}
