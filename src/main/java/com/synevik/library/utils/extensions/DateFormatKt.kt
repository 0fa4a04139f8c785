package com.synevik.library.utils.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The moment (ms since the epoch) in the pattern, e.g. "MM / dd / yyyy", in the device's locale and zone. */
internal fun formatDate(millis: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
