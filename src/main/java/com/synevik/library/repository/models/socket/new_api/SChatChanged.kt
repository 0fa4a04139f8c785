/*
 * Gson model of a chat change sent over the socket, with chat id, agent, department, status, lock
 * and read flags, and sort and last-message times.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * lastMessageId and lastCommunicatedAgentId default to 0 rather than null, yet an explicit JSON
 * null still sets them to null.
 */
data class SChatChanged(
    @SerializedName("lastMessageAt") var lastMessageAt: TimeData? = null,
    @SerializedName("dateToSort") var dateToSort: TimeData? = null,
    @SerializedName("id") var id: Int = 0,
    @SerializedName("agent") var agent: Int = 0,
    @SerializedName("lastMessageText") var lastMessageText: String? = null,
    @SerializedName("lastMessageId") var lastMessageId: Int? = 0,
    @SerializedName("department") var department: Int = 0,
    @SerializedName("lastCommunicatedAgentId") var lastCommunicatedAgentId: Int? = 0,
    @SerializedName("status") var status: Int? = null,
    @SerializedName("locked") var locked: Boolean? = null,
    @SerializedName("readByAgent") var readByAgent: Boolean? = null
)
