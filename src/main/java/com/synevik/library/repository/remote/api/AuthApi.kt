/*
 * Declares the two form-encoded POSTs that obtain and renew session tokens. Both return a Retrofit
 * Call rather than suspending, and both answer with NAuthResponse.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.auth.NAuthResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Sign-in of the device's customer; called synchronously by TokenInterceptor. A null field is left out.
 */
interface AuthApi {
    /**
     * secret travels as an Int form field and companyId is required, while the headers are
     * whatever map the caller passes.
     */
    @FormUrlEncoded
    @POST("api/auth")
    fun authAsync(
        @Field("domain") domain: String,
        @Field("phone") phone: String?,
        @Field("secret") secret: Int?,
        @Field("companyId") companyId: Int,
        @HeaderMap headers: Map<String, String>
    ): Call<NAuthResponse>

    /**
     * Needs only the refresh token and caller-supplied headers, with no domain or company.
     */
    @FormUrlEncoded
    @POST("api/auth/refresh")
    fun refreshAuthAsync(
        @Field("refreshToken") refreshToken: String,
        @HeaderMap header: Map<String, String>
    ): Call<NAuthResponse>
}
