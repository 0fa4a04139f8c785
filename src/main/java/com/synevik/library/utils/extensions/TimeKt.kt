/*
 * Date helpers built on FastDateFormat: they parse strings to epoch milliseconds with 0 as the
 * failure value, format milliseconds by pattern or style, and compare calendar days by formatting
 * both sides as yyyyMMdd. The only shared state is is24HourFormat. It is written by
 * set24HourFormat and read through getTimeFormat when formatTime runs.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.text.format.DateUtils
import com.synevik.library.utils.time.FastDateFormat
import com.synevik.library.utils.time.TimeAgo
import java.text.ParseException
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private var is24HourFormat: Boolean = false

internal fun currentTimeMillis(): Long {
    return System.currentTimeMillis()
}

internal fun parseTimestamp(
    timestamp: String?,
    pattern: String = "yyyy-MM-dd",
    localeCode: String = "en"
): Long {
    // A null timestamp and a ParseException both yield 0, so a failure looks the same as a string
    // that parses to the epoch.
    if (timestamp == null)
        return 0

    return try {
        val mDate = FastDateFormat
            .getInstance(pattern, TimeZone.getDefault(), Locale(localeCode))
            .parse(timestamp)
        return mDate?.time ?: 0
    } catch (e: ParseException) {
        0L
    }
}

internal fun parseTimestampAny(timestamp: String?, vararg pattern: String): Long {
    if (timestamp == null)
        return 0

    // Patterns are tried in order and the first positive result wins. Each attempt uses the
    // default locale code "en".
    pattern.forEach {
        val date = parseTimestamp(timestamp, it)
        if (date > 0) return date
    }

    return 0L
}

/**
 * A null timestamp is formatted as 0, the epoch in the given zone.
 */
internal fun formatTimestamp(
    timestamp: Long?,
    pattern: String = "yyyy-MM-dd",
    localeCode: String = Locale.getDefault().language,
    timezone: TimeZone = TimeZone.getDefault()
): String = FastDateFormat
    .getInstance(pattern, timezone, Locale(localeCode))
    .format(timestamp ?: 0)

internal fun formatDateStyled(
    timestamp: Long?,
    style: Int = 0,
    locale: Locale = Locale.getDefault()
): String = FastDateFormat.getDateInstance(style, locale)
    .format(timestamp)
    .capitalize()

internal fun formatTime(timestamp: Long?): String = formatTimestamp(timestamp, getTimeFormat())

internal fun getTimeAgo(timestamp: Long?, context: Context?): String {
    return try {
        TimeAgo()
            .withContext(context)
            .formatTimeAgo(Date(timestamp ?: 0))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

internal fun set24HourFormat(boolean: Boolean) {
    is24HourFormat = boolean
}

internal fun isToday(timestamp: Long): Boolean {
    return DateUtils.isToday(timestamp)
}

internal fun isYesterday(timestamp: Long?): Boolean {
    return if (timestamp != null) {
        // Yesterday here is the calendar day of the moment exactly 86400000 ms (24 hours) before
        // now.
        val dateFormat = FastDateFormat.getInstance("yyyyMMdd", Locale.ENGLISH)
        dateFormat.format(timestamp) == dateFormat.format(
            System.currentTimeMillis().minus(86400000).toLong()
        )
    } else {
        false
    }
}

internal fun isSameDay(timestamp1: Long?, timestamp2: Long?): Boolean {
    return if (timestamp1 == null || timestamp2 == null) {
        false
    } else {
        val dateFormat = FastDateFormat.getInstance("yyyyMMdd", Locale.ENGLISH)
        dateFormat.format(timestamp1) == dateFormat.format(timestamp2)
    }
}

internal fun getTimeFormat(): String = if (is24HourFormat) "HH:mm" else "h:mm a"

internal fun formatIsoTimestamp(timestamp: Long): String {
    val timestampStr = timestamp.toString()
    // The greedy groups take up to 10 leading digits and then 3 more, so 1234567890123 becomes
    // "1234567890.123": seconds with a millisecond fraction. Only values with fewer than three
    // digits fail to match and fall back to the ISO pattern.
    val matchResult = Regex("(\\d{0,10})(\\d{3})").find(timestampStr, 0)
    return matchResult?.destructured?.let { (g1, g2) ->
            "$g1.$g2"
    } ?: formatTimestamp(timestamp, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "en")
}
