package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

/** The consent checkbox of the pre-chat form: its text and whether it is asked for. */
data class GdprModel(
    @SerializedName("text") var text: String? = null,
    @SerializedName("enabled") var isEnabled: Boolean = false
) {
    /** Shown when asked for and not already given ([accepted]). */
    fun shouldShow(accepted: Boolean): Boolean = isEnabled && !accepted
}
