package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

/** A language of the knowledge base by its code ("en", "de"...); one is the default. */
data class NKbConfigLanguage(
    @SerializedName("code") var code: String = "",
    @SerializedName("default") var default: Boolean = false
) {
    fun isDefault(): Boolean = default
}
