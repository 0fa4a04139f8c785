package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/** A tag put on a customer, with its colour as "#RRGGBB". */
data class NTag(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("color") var color: String? = null
)
