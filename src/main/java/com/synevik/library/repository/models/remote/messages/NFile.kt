package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.utils.uri.SUri

/** A file of a message as the server stores it; uri is set only for a file of this device. */
data class NFile(
    @SerializedName("cdn_name") var cdnName: String? = null,
    @SerializedName("original_filename") var originalName: String? = null,
    @SerializedName("extension") var extension: String? = null,
    @SerializedName("size") var size: Long? = null,
    @SerializedName("resource_type") var resourceType: String? = null
) {
    @Transient var uri: SUri? = null
}
