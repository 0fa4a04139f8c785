package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/** The team's chat was switched on or off. */
data class SSettings(@SerializedName("enabled") var isEnabled: Boolean = false)
