/*
 * Gson model of application settings, where Kotlin names differ from the JSON keys, e.g.
 * whiteLabel maps to brandingDisabled.
 */
package com.synevik.library.repository.models.socket.new_api.application

import com.google.gson.annotations.SerializedName

data class SApplicationSettings(
    @SerializedName("displayName") var displayName: String?,
    @SerializedName("allowFileAttachment") var allowFileAttachment: Boolean?,
    @SerializedName("androidWaitingMessage") var waitingMessage: Boolean?,
    @SerializedName("disableEndChatOption") var endChatDisabled: Boolean?,
    @SerializedName("whiteLabel") var brandingDisabled: Boolean?
)
