package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

/** A field of the pre-chat form as the application settings give it. */
data class NPreChatSettingItem(
    @SerializedName("key") var key: String = "",
    @SerializedName("label") var label: String? = null,
    @SerializedName("type") var type: Int = 1,
    @SerializedName("required") var required: Boolean = false,
    @SerializedName("enabled") var enabled: Boolean = true,
    @SerializedName("maxLines") var maxLines: Int? = 1,
    @SerializedName("position") var position: Int? = null
) {
    fun isEnabled(): Boolean = enabled
}
