package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/** What a chat bot asks for (field type, options) or, in a reply, the value given. */
data class NChatBotParameters(
    @SerializedName("reply") var reply: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("sub") var sub: String? = null,
    @SerializedName("options") var options: List<Option>? = null,
    @SerializedName("phoneCodes") var phoneCodes: List<String>? = null
) {
    data class Option(
        @SerializedName("title") var title: String? = null,
        @SerializedName("value") var value: String? = null
    )
}
