/*
 * Carries one knowledge-base article as Gson reads it from JSON, with the JSON preview key stored
 * in url, and compares instances by value across all four fields.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class KbOutModel(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("preview")
    val url: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("langTag")
    val langTag: String = ""
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KbOutModel) return false

        if (id != other.id) return false
        if (url != other.url) return false
        if (title != other.title) return false
        if (langTag != other.langTag) return false

        return true
    }

    /**
     * Folds each field in with the multiplier 31, so it agrees with equals: instances equal on all
     * four fields always get the same hash.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + url.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + langTag.hashCode()
        return result
    }

    override fun toString(): String {
        return "KbOutModel(id=$id, url=$url, title=$title, langTag=$langTag)"
    }

}
