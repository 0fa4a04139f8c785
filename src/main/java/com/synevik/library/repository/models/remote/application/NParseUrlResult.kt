package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

/** What a link points at, by the server: its type ("article"...) and the id. */
data class NParseUrlResult(@SerializedName("data") var data: Data = Data()) {
    data class Data(
        @SerializedName("type") var type: String? = null,
        @SerializedName("id") var id: Int = 0
    )
}
