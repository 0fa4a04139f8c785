/*
 * Declares suspend Retrofit endpoints; each returns the parsed body or throws when the call fails.
 * Calls whose answer is not read are typed Any?. Ordinary chats and broadcast chats use the same
 * shape for fetching, reading and paging messages, under api/chats and api/broadcasts.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The chat server's REST API: the application's settings, devices and customers, chats and their
 * messages (through [MessageSenderApi]), files and the customer's events.
 */
interface HcApi : MessageSenderApi {
    /**
     * The answer is NApplicationResponse itself, not wrapped in NDataResponse.
     */
    @GET("api/applications/{id}")
    suspend fun getApplicationAsync(@Path("id") id: Int): NApplicationResponse

    /**
     * The departments arrive split into online and offline lists, and either one is empty when
     * absent.
     */
    @GET("api/applications/{id}/departments")
    suspend fun loadDepartments(@Path("id") id: Int): NDataResponse<NDepartments>

    /**
     * The answer's data.id is the new device's id, and included carries the customer with its
     * numericId.
     */
    @POST("api/devices")
    suspend fun registerDeviceAsync(@Body device: NDeviceOut): NDeviceResponse

    /**
     * Sends the same NDeviceOut shape as registration, but it is patched onto the customer with
     * the given numeric id.
     */
    @PATCH("api/customers/{id}")
    suspend fun updateUserAsync(@Path("id") id: Int, @Body device: NDeviceOut): NDeviceResponse

    /**
     * The body is a free-form map, so its keys are whatever the caller puts in.
     */
    @POST("api/customers/{id}/events")
    suspend fun customerEventAsync(@Path("id") id: Int, @Body body: HashMap<String, Any?>): Any?

    @GET("api/chats")
    suspend fun searchChatsAsync(@QueryMap(encoded = false) params: HashMap<String, Any?>): NDataResponse<List<NChatData>>

    /**
     * The count arrives wrapped as data.count.
     */
    @GET("api/chats/unread")
    suspend fun getUnreadChatsCountAsync(): NDataResponse<NCount>

    /**
     * The chat is wrapped under data here, while createChatAsync answers with it under chat.
     */
    @GET("api/chats/{id}")
    suspend fun getChatAsync(@Path("id") id: Int): NDataResponse<NChatData>

    /**
     * Makes a partial update from a map of fields, and the answer is not read.
     */
    @PATCH("api/chats/{id}")
    suspend fun updateChatAsync(@Path("id") id: Int, @Body body: HashMap<String, Any?>): Any?

    @POST("api/chats/{id}/read")
    suspend fun readChatAsync(@Path("id") id: Int): Any?

    @GET("api/chats/{id}/messages")
    suspend fun getChatMessagesAsync(@Path("id") id: Int, @QueryMap params: HashMap<String, Any?>): NMessagesResponse

    /**
     * A broadcast also comes back as NChatData, so the same mapping as for getChatAsync applies.
     */
    @GET("api/broadcasts/{id}")
    suspend fun getBroadcastChatAsync(@Path("id") id: Int): NDataResponse<NChatData>

    /**
     * Mirrors readChatAsync for a broadcast id.
     */
    @POST("api/broadcasts/{id}/read")
    suspend fun readBroadcastChatAsync(@Path("id") id: Int): Any?

    @GET("api/broadcasts/{id}/messages")
    suspend fun getBroadcastChatMessagesAsync(@Path("id") id: Int, @QueryMap params: HashMap<String, Any?>): NMessagesResponse

    /**
     * Sends exactly one multipart part. Any field of the answer (name, size, url, format, cdnName)
     * may be null.
     */
    @Multipart
    @POST("api/files")
    suspend fun uploadFileAsync(@Part file: MultipartBody.Part): NUploadedFile

    /**
     * Only success or failure matters, because the body is discarded.
     */
    @POST("api/online")
    suspend fun pingOnlineAsync(): Any?

    @POST("api/logout")
    suspend fun logoutAsync(): Any?

    @POST("api/auto-messages/{id}/opened")
    suspend fun openAutoMessageAsync(@Path("id") id: Int): Any?

    @POST("api/auto-messages/{id}/clicked")
    suspend fun setAutoMessageClickedAsync(@Path("id") id: Int): Any?

    @POST("api/auto-messages/{id}/replied")
    suspend fun setAutoMessageRepliedAsync(@Path("id") id: Int): Any?

    @POST("api/manual-messages/{id}/opened")
    suspend fun openManualMessageAsync(@Path("id") id: Int): Any?

    @POST("api/manual-messages/{id}/clicked")
    suspend fun setManualMessageClickedAsync(@Path("id") id: Int): Any?

    @POST("api/manual-messages/{id}/replied")
    suspend fun setManualMessageRepliedAsync(@Path("id") id: Int): Any?
}
