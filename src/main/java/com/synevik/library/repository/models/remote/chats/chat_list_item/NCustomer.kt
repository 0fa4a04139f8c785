/*
 * Holds one customer record decoded from JSON by Gson, with each field bound to its SerializedName
 * key. Most fields are var, so a decoded instance can be changed in place, and nested values
 * arrive as TimeData and NCustomerLinks.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * Not every parameter has a default, so Gson builds instances without running this constructor,
 * and a key absent from the JSON leaves even non-null fields such as email, region or locale
 * holding null at runtime. hostname is Any?, so Gson stores a JSON string as String, a number as
 * Double and an object as a map. lastSeen is read from either "lastSeen" or "last_seen", but Gson
 * always writes it back as "lastSeen".
 */
data class NCustomer(

        @SerializedName("id")
        var id: Int,
        @SerializedName("name")
        var name: String?,
        @SerializedName("telegramUsername")
        var telegramUsername: String?,
        @SerializedName("telegramBotUsername")
        var telegramBotUsername: String?,
        @SerializedName("deviceId")
        var deviceId: Int,
        @SerializedName("lastOpenedChatId")
        var lastOpenedChatId: Int?,
        @SerializedName("generatedName")
        var generatedName: String?,
        @SerializedName("email")
        var email: String,
        @SerializedName("userId")
        var userId: String?,
        @SerializedName("company")
        var company: String?,
        @SerializedName("phone")
        var phone: String?,
        @SerializedName("securityHash")
        var securityHash: String?,
        @SerializedName("firstSeen")
        var firstSeen: TimeData?,
        @SerializedName("tags")
        var tags: List<@JvmSuppressWildcards Int>,
        @SerializedName("createdWith")
        var createdWith: String,
        @SerializedName("hostname")
        var hostname: Any?,
        @SerializedName("country")
        var country: String?,
        @SerializedName("countryCode")
        var countryCode: String?,
        @SerializedName("region")
        var region: String,
        @SerializedName("regionCode")
        var regionCode: String,
        @SerializedName("city")
        var city: String?,
        @SerializedName("locale")
        var locale: String,
        @SerializedName(
                value = "lastSeen",
                alternate = ["last_seen"]
        )
        var lastSeen: String?,
        @SerializedName("firstLaunch")
        var firstLaunch: String?,
        @SerializedName("blocked")
        var isBlocked: Boolean,
        @SerializedName("unsubscribed")
        var isUnsubscribed: Boolean,
        @SerializedName("online")
        var online: Boolean?,
        @SerializedName("hasChats")
        var hasChats: Boolean?,
        @SerializedName("links")
        var links: NCustomerLinks,
        @SerializedName("color")
        var color: String?
)
