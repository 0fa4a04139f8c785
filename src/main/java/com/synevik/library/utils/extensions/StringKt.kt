/*
 * String and Context extensions for display text: capitalizing, blank-to-null, adding a URL scheme
 * and building initials. There are also two formatters that fill a string resource and then put
 * the original CharSequence arguments back into the result so their spans survive. One of them
 * also applies a bold typeface. No state is shared.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import io.noties.markwon.core.spans.CustomTypefaceSpan
import java.util.Locale

/**
 * Uppercases only the first character and leaves the rest untouched, so "hELLO" becomes "HELLO".
 * Blank input is returned as is.
 */
internal fun String.capitalize(): String = when {
    isBlank() -> this
    length == 1 -> replaceFirstChar { it.uppercaseChar() }
    else -> first().uppercaseChar() + substring(1)
}

internal fun String?.emptyToNull(): String? {
    return if (isNullOrBlank()) null else this
}

internal fun String?.addProtocol(protocol: String = "http://"): String? {
    if (this == null)
        return null

    if ("^(http[s]?://).+".toRegex().containsMatchIn(this))
        return this

    if ("(/*).*".toRegex().containsMatchIn(this)) {
        val result = "(/*).*".toRegex().find(this, 0)
        val range = result?.groups?.get(1)?.range
        return if (range != null) {
            this.substring(range.last + 1).let {
                "$protocol$it"
            }
        } else "$protocol$this"
    }

    return "$protocol$this"

}

internal fun String?.getInitials(capital: Boolean = true): String {
    if (this.isNullOrBlank()) return "?"
    val trimmed = this.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
    val first = trimmed[0]
    val f = if (first.isNotEmpty()) first[0].toString() else ""
    // The second letter comes from the next token, or from the first token when it stands alone:
    // "john smith" gives "JS" and "anna" gives "AN". A leading space leaves f empty, so " bob"
    // gives "B".
    val s = if (trimmed.size > 1) {
        if (trimmed[1].isNotEmpty()) trimmed[1][0].toString() else ""
    }
    else if (first.length > 1) first[1].toString()
    else ""

    return "$f$s".ifEmpty { "?" }.let {
        if (capital) it.uppercase(Locale.getDefault()) else it
    }
}

internal fun Context.formatSpanned(@StringRes id: Int, vararg args: Any): Spanned =
    SpannableStringBuilder(getString(id, *args)).also {
        var position = 0
        // getString turns the arguments into plain text, so each CharSequence argument is found by
        // its text and swapped back in with its spans. Searching on from the previous match ties
        // repeated equal arguments to successive occurrences.
        args.forEach { arg ->
            val argStr = arg.toString()
            position = it.indexOf(argStr, position)
            if (position != -1) {
                (arg as? CharSequence)?.let { chars ->
                    it.replace(position, position + argStr.length, chars)
                }
                position += argStr.length
            }
        }
    }

internal fun Context.formatBoldSpanned(@StringRes id: Int, vararg args: Any): Spanned {
    val typeface = ResourcesCompat.getFont(this, R.font.bold)
    val ssb = SpannableStringBuilder(getString(id, *args))
    args.forEach {
        val argStr = it.toString()
        // The search restarts at 0 for each argument, so equal arguments all land on the first
        // occurrence. Only CharSequence arguments are replaced and made bold, and if the font
        // fails to load they are swapped in unstyled.
        val position = ssb.indexOf(argStr, 0)
        if (position != -1) {
            (it as? CharSequence)?.let { chars ->
                ssb.replace(
                    position,
                    position + argStr.count(),
                    SpannableString(chars).also { spannableString ->
                        if (typeface != null)
                            spannableString.setSpan(
                                CustomTypefaceSpan.create(typeface),
                                0,
                                chars.count(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                    }
                )
            }
        }
    }
    return ssb
}
