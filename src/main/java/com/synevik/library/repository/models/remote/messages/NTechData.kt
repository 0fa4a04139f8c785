package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/** Data of a technical message: rating requests and results, status changes, waiting rules. */
data class NTechData(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("kind") var kind: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("nickname") var nickname: String? = null,
    @SerializedName("fallbackName") var fallbackName: String? = null,
    @SerializedName("order") var order: Int? = null,
    @SerializedName("minValue") var minValue: Int? = null,
    @SerializedName("maxValue") var maxValue: Int? = null,
    @SerializedName("delay") var delay: Int? = null,
    @SerializedName("unitName") var unitName: String? = null,
    @SerializedName("label") var label: String? = null,
    @SerializedName("position") var position: String? = null,
    @SerializedName("startTime") var startTime: TimeData? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("repeat") var repeat: String? = null,
    @SerializedName("enabled") var isEnabled: Boolean? = null,
    @SerializedName("extra") var extra: Map<String, Any?>? = null,
    @SerializedName("rating") var rating: Int? = null,
    @SerializedName("type") var type: Int? = null,
    @SerializedName("statusCode") var statusCode: Int? = null,
    @SerializedName("online") var isOnline: Boolean? = null
)
