package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/** How many chats have unread messages. */
data class SUnreadChatsCount(@SerializedName("count") var count: Int = 0)
