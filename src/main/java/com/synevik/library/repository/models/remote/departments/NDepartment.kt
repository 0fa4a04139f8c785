package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

/** A department customers may pick before a chat. */
data class NDepartment(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String? = null
)
