/*
 * Gson model of a socket event; the signature is read from the key "signature" or "Signature".
 */
package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName

data class Event(

    @SerializedName("event_id")
    var event: String = "",

    @SerializedName("valid_until")
    var validUnit: Int = 0,

    @SerializedName(value = "signature", alternate = ["Signature"])
    var signature: String = ""

)
