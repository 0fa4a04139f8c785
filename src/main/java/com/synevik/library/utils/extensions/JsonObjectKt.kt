package com.synevik.library.utils.extensions

import com.google.gson.JsonObject

/**
 * Получение интовой переменной из [JsonObject]
 */
fun JsonObject.getIntOrNull(key: String): Int? = C(key)
    ?.takeUnless { it.n() }
    ?.asString
    ?.toIntOrNull()
