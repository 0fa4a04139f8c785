/*
 * Holds a text-to-emoji map read from assets/emoticons/simple_emoji.json, which
 * EmojiUtils.findEmoji consults first.
 */
package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

internal class SimpleEmojiHelper {

    private val simpleEmojis: MutableMap<String, String> = mutableMapOf()

    fun findSimpleEmoji(text: String): String? =
        simpleEmojis[text]

    fun init(context: Context) {
        val gson = GsonBuilder().setLenient().disableHtmlEscaping().create()

        val jsonContent = context.assets.open("emoticons/simple_emoji.json")
            .bufferedReader()
            .use { it.readText() }

        // Read or parse errors reach the caller here, and a lookup made before init returns null.
        val values: Map<String, String> = gson.fromJson(jsonContent, object : TypeToken<Map<String, String>>() {}.type)
        simpleEmojis.putAll(values)
    }
}
