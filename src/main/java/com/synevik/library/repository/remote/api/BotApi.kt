package com.synevik.library.repository.remote.api

import com.synevik.library.repository.remote.messages.model.MessageOutModel
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The bot gateway: a GraphQL mutation carrying the customer's reply to a bot's question.
 */
interface BotApi {
    @POST("graphql")
    suspend fun sendResponse(@Body answer: MessageOutModel.BotAnswer): NMessageResponse
}
