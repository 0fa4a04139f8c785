package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

/** The pre-chat form for one kind of chat: on or off, and its fields. */
data class NPreChatSettings(
    @SerializedName("enabled") var isEnabled: Boolean = false,
    @SerializedName("fields") var fields: List<NPreChatSettingItem> = emptyList()
)
