/*
 * Nested links of a customer: an optional device id and a list of tag ids.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

data class NCustomerLinks(

        @SerializedName("device")
        var device: Int?,
        @SerializedName("tags")
        var tags: List<@JvmSuppressWildcards Int>
)
