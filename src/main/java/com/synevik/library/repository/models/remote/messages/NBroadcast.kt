package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** The broadcast a message was sent by: its id, type, way of sending and chat. */
data class NBroadcast(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("type") var type: Int = 0,
    @SerializedName("sendingType") var sendingType: Int = 0,
    @SerializedName("chat") var chat: Int = 0
)
