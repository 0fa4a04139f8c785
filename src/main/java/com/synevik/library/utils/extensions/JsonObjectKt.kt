package com.synevik.library.utils.extensions

import com.google.gson.JsonObject

/**
 * Получение интовой переменной из [JsonObject]
 */
fun JsonObject.getIntOrNull(key: String): Int? = get(key)
    ?.takeUnless { it.isJsonNull }
    ?.asString
    ?.toIntOrNull()
