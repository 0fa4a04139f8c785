/*
 * Gson-mapped setup values read from the same-named JSON keys: an organization string, a numeric
 * id and a secret.
 */
package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

data class InitModel(
    @SerializedName("organization")
    val organization: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("secret")
    val secret: String
)
