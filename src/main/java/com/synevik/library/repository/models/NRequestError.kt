/*
 * Gson-parsed request error holding the JSON "message" and "code" values; only the code is public.
 */
package com.synevik.library.repository.models

import com.google.gson.annotations.SerializedName

data class NRequestError(
    @SerializedName("message")
    private val message: String,
    @SerializedName("code")
    val code: String
)
