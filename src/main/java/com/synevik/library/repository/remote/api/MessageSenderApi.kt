package com.synevik.library.repository.remote.api

import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * What the message handlers send: a first message (it creates the chat), a reply to a broadcast,
 * a message and an edit.
 */
interface MessageSenderApi {
    @POST("api/chats")
    suspend fun createChatAsync(@Body chat: ChatOutModel): NChatResponse

    @POST("api/broadcasts/{id}/reply")
    suspend fun replyBroadcastChatAsync(@Path("id") chatId: Int, @Body body: HashMap<String, Any?>): NChatResponse

    @POST("api/chats/{id}/messages")
    suspend fun sendMessageAsync(@Path("id") chatId: Int, @Body message: MessageSendModel): NMessageResponse

    @PATCH("api/chats/{id}/messages/{messageId}")
    suspend fun updateMessageAsync(
        @Path("id") chatId: Int,
        @Path("messageId") messageId: Int,
        @Body messageModel: MessageUpdateModel
    ): NMessageResponse
}
