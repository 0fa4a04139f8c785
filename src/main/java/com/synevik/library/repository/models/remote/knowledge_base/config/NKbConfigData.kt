package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

/** The knowledge base's settings: its address, alias, whether chat is on, its languages. */
data class NKbConfigData(
    @SerializedName("url") var url: String? = null,
    @SerializedName("chatEnabled") var chatEnabled: Boolean = false,
    @SerializedName("alias") var alias: String? = null,
    @SerializedName("languages") var languages: List<NKbConfigLanguage> = emptyList()
)
