/*
 * Holds the answer to both sign-in and token refresh in AuthApi: a nullable data block with the
 * session tokens plus an optional unread count.
 */
package com.synevik.library.repository.models.remote.auth

import com.google.gson.annotations.SerializedName

/** Tokens of a session; expiresIn is in seconds. */
data class NAuthResponse(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("unreadCount") val unreadCount: Int? = null
) {
    /**
     * All fields have defaults, so an absent key leaves an empty string or 0 rather than null.
     */
    data class Data(
        @SerializedName("accessToken") val accessToken: String = "",
        @SerializedName("refreshToken") val refreshToken: String = "",
        @SerializedName("expiresIn") val expiresIn: Int = 0
    )
}
