/*
 * Turns :alias: codes in text into emoji characters through process-wide lookup maps.
 * initEmojiData must run first: it loads the simple map through SimpleEmojiHelper, then parses the
 * full emoji JSON into maps keyed by alias and by character. findEmoji checks the simple map, then
 * aliases, then characters, then an alias still wrapped in colons. emojify and isEmoji both go
 * through it.
 */
package com.synevik.library.utils.emojify

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.synevik.library.utils.extensions.emptyToNull

internal object EmojiUtils : AbstractEmoji() {

    private var emojiByCode: MutableMap<String, Emoji> = hashMapOf()
    private var emojiByAlias: MutableMap<String, Emoji> = hashMapOf()

    private val emojiList = mutableListOf<Emoji>()

    private val simpleEmojiHelper = SimpleEmojiHelper()

    fun emojify(value: String?): String? {
        if (value == null) return null

        // "hi :smile:" gives group 1 "smile". An unknown code becomes "", so the whole token,
        // colons included, is removed.
        return value.replace(emojiPattern.toRegex()) {
            val emojiCode = it.groups[1]?.value
            findEmoji(emojiCode)?.emoji ?: ""
        }
    }

    fun initEmojiData(context: Context) {
        simpleEmojiHelper.init(context)
        // Once an alias is stored, later calls skip reloading, so emojiList is not filled twice.
        // The simple map is read again on every call, but putAll only rewrites the same keys.
        if (emojiByAlias.isEmpty()) {
            try {
                val gson = GsonBuilder().setLenient().disableHtmlEscaping().create()
                val jsonContent = context.assets.open("emoticons/emoji.json")
                        .bufferedReader()
                        .use { it.readText() }
                val values: List<Emoji> = gson.fromJson(jsonContent, object : TypeToken<List<Emoji>>() {}.type)

                emojiList.addAll(values)

                val emojisByAliasList = mutableListOf<Pair<String, Emoji>>()
                emojiList.forEach {
                    val mutablePairList = mutableListOf<Pair<String, Emoji>>()

                    for (alias in it.aliases) {
                        val pair = (alias to it)
                        mutablePairList += pair
                    }
                    emojisByAliasList += mutablePairList
                }
                emojiByAlias.putAll(emojisByAliasList)


                val emojisByCodeList = mutableListOf<Pair<String, Emoji>>()
                emojiList.forEach {
                    val pair = (it.emoji to it)
                    emojisByCodeList += pair
                }
                emojiByCode.putAll(emojisByCodeList)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun findEmoji(hexCode: String?): Emoji? {
        val code = hexCode.emptyToNull() ?: return null

        val simpleEmojiCode =
            simpleEmojiHelper.findSimpleEmoji(code)

        // A hit in the simple map builds a new Emoji on each call rather than returning a shared
        // one.
        simpleEmojiCode?.let {
            val emoji = Emoji()
            emoji.setEmoji(simpleEmojiCode)
            return emoji
        }

        emojiByAlias[code]?.let {
            return it
        }


        emojiByCode[code]?.let {
            return it
        }
        // ":thumbsup:" reaches this point and is looked up by its inner "thumbsup"; find() takes
        // the first match anywhere in the code.
        val matcher = emojiPattern.matcher(code)
        return if (matcher.find()) {
            emojiByAlias[matcher.group(1) ?: ""]
        } else {
            null
        }
    }

    /**
     * Only aliases count here, not characters or simple-map entries.
     */
    fun hasEmojiCode(code: String) =
        emojiByAlias.containsKey(code)

    fun isEmoji(value: String?): Boolean {
        value ?: return false
        return findEmoji(value) != null
    }
}
