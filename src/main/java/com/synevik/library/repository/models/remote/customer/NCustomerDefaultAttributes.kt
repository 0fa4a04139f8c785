/*
 * Maps a flat JSON object of customer and chat attributes, whose keys are dotted names, onto
 * fields through Gson.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each dotted key such as "customer.name" as one literal property name, not as a path
 * into a nested customer object, and decodes each customerTagsData element into NTag.
 */
data class NCustomerDefaultAttributes(

        @SerializedName("customer.name")
        var customerName: String,
        @SerializedName("customer.country")
        var customerCountry: String,
        @SerializedName("customer.countryCode")
        var customerCountryCode: String,
        @SerializedName("customer.region")
        var customerRegion: String,
        @SerializedName("customer.city")
        var customerCity: String,
        @SerializedName("customer.avatar")
        var customerAvatar: Any?,
        @SerializedName("customer.tagsData")
        var customerTagsData: List<@JvmSuppressWildcards NTag>,
        @SerializedName("chats.status")
        var chatsStatus: Int,
        @SerializedName("chats.lastMessageText")
        var chatsLastMessageText: String
)
