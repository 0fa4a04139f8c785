/*
 * Gson model of a deleted message: its id, its chat id, and the chat's lastMessage, which is null
 * when absent.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NMessage

data class MessagesSocketDeleted(

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("chat")
    var chat: Int = 0,

    @SerializedName("lastMessage")
    var lastMessage: NMessage? = null

)
