package com.synevik.library.utils.extensions

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An article's date in milliseconds: read with the given pattern, or as the server's ISO date
 * ("2024-05-01T10:20:30Z"); 0 when there is none or it reads neither way.
 */
internal fun String?.parseArticleDate(pattern: String): Long {
    this ?: return 0L
    return listOf(pattern, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm").firstNotNullOfOrNull { format ->
        runCatching { SimpleDateFormat(format, Locale.US).parse(this)?.time }.getOrNull()
    } ?: 0L
}
