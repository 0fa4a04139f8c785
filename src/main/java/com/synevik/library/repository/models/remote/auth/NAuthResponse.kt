package com.synevik.library.repository.models.remote.auth

import com.google.gson.annotations.SerializedName

/** Tokens of a session; expiresIn is in seconds. */
data class NAuthResponse(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("unreadCount") val unreadCount: Int? = null
) {
    data class Data(
        @SerializedName("accessToken") val accessToken: String? = null,
        @SerializedName("refreshToken") val refreshToken: String? = null,
        @SerializedName("expiresIn") val expiresIn: Long? = null
    )
}
