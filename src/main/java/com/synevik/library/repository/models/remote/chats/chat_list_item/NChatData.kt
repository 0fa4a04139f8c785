package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.customer.NCustomerDefaultAttributes
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

/**
 * A chat as the server sends it in chat lists and chat responses. tempId links a chat just created
 * to the local chat that asked for it.
 */
data class NChatData(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("tempId") var tempId: Int = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("status") var status: Int? = null,
    @SerializedName("closed") var isClosed: Boolean = false,
    @SerializedName("createdAt") var createdAt: TimeData? = null,
    @SerializedName("updatedAt") var updatedAt: TimeData? = null,
    @SerializedName("closedAt") var closedAt: TimeData? = null,
    @SerializedName("lastMessageAt") var lastMessageAt: TimeData? = null,
    @SerializedName("dateToSort") var dateToSort: TimeData? = null,
    @SerializedName("lastMessage") var lastMessage: NMessage? = null,
    @SerializedName("customer") var customer: NCustomer? = null,
    @SerializedName("attributes") var attributes: NCustomerDefaultAttributes? = null,
    @SerializedName("rating") var rating: Int? = null,
    @SerializedName("agent") var agentId: Int? = null,
    @SerializedName("assignedAgent") var assignedAgentId: Int? = null,
    @SerializedName("agents") var agentIds: List<Int>? = null,
    @SerializedName("communicatedAgents") var communicatedAgentIds: List<Int>? = null,
    @SerializedName("heardFrom") var heardFrom: Int? = null,
    @SerializedName("unreadMessagesCount") var unreadMessagesCount: Int? = null,
    @SerializedName("broadcast") var broadcast: Boolean? = null,
    @SerializedName("createdWith") var createdWith: String? = null,
    @SerializedName("providerKey") var providerKey: String? = null
)
