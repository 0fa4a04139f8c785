package com.synevik.library.utils.emojify

import java.util.Locale
import java.util.regex.Pattern

internal abstract class AbstractEmoji {

    /* :smile: :smiley: */
    val emojiPattern: Pattern = Pattern.compile(":([\\w-]+):")

    /**
     * Encodes the code points above ASCII as HTML entities
     *
     * @param text String to encode
     * @param hex   write hexadecimal entities
     * @param surrogates    write decimal entities of the surrogate pair
     * @return Encoded string
     */
    fun encodeEntities(text: String, hex: Boolean, surrogates: Boolean): String {
        val sb = StringBuilder()

        val len = text.length
        // Iterates by char index. At the second half of a surrogate pair codePointAt returns that
        // lone surrogate, which the range check below skips, so each pair is emitted once.
        for (i in 0 until len) {
            val codePoint = text.codePointAt(i)
            if (codePoint <= 128) {
                sb.appendCodePoint(codePoint)
            } else if (codePoint >= 159 && (codePoint < Character.MIN_SURROGATE.code || codePoint > Character.MAX_SURROGATE.code)) {
                if (hex) {
                    sb.append("&#x").append(Integer.toHexString(codePoint)).append(";")
                } else {
                    // Example with 👍, U+1F44D (128077): X = 62541, high = 61 + 0xD800 = 55357, low
                    // = 77 + 0xDC00 = 56397, giving "&#55357;&#56397;". X / 1024 is integer
                    // division.
                    if (surrogates) {
                        val X = codePoint - 0x10000
                        val high = Math.floor((X / 1024).toDouble()) + 0xD800
                        val low = (X % 1024 + 0xDC00).toDouble()
                        // Formatted with Locale.ENGLISH so the digits do not depend on the device
                        // locale.
                        sb.append("&#")
                                .append(String.format(Locale.ENGLISH, "%.0f", high))
                                .append(";&#")
                                .append(String.format(Locale.ENGLISH, "%.0f", low))
                                .append(";")
                    } else {
                        sb.append("&#").append(codePoint).append(";")
                    }
                }
            }
        }
        return sb.toString()
    }
}
