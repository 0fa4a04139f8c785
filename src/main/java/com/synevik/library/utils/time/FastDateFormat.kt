package com.synevik.library.utils.time

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A thread-safe date format: each call formats or parses with its own copy of the pattern.
 */
class FastDateFormat private constructor(private val prototype: DateFormat) {

    private fun copy(): DateFormat = prototype.clone() as DateFormat

    fun format(millis: Long?): String = copy().format(Date(millis ?: 0))

    fun format(date: Date): String = copy().format(date)

    fun parse(source: String): Date? = copy().parse(source)

    companion object {
        @JvmStatic
        fun getInstance(pattern: String, timeZone: TimeZone, locale: Locale) =
            FastDateFormat(SimpleDateFormat(pattern, locale).apply { this.timeZone = timeZone })

        @JvmStatic
        fun getInstance(pattern: String, locale: Locale) = getInstance(pattern, TimeZone.getDefault(), locale)

        @JvmStatic
        fun getDateInstance(style: Int, locale: Locale) =
            FastDateFormat(DateFormat.getDateInstance(style, locale))
    }
}
