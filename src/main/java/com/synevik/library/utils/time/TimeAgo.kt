/*
 * Turns the time between a Date and the moment the TimeAgo instance was created into a short label
 * such as minutes, hours, days or weeks. Dates older than about three and a half weeks become
 * dd/MM/yyyy instead. Without a context, the units are fixed English suffixes. After withContext
 * with a non-null context, they come from string resources. Both branches use the same thresholds.
 */
package com.synevik.library.utils.time

import android.content.Context
import com.synevik.library.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeAgo {
    /**
     * Captured once at construction and never updated, so one instance reused later still measures
     * from its creation time.
     */
    private var date = Date()
    private var context: Context? = null
    private val fullDateFormat: SimpleDateFormat = SimpleDateFormat(
        "dd/M/yyyy HH:mm:ss",
        Locale.ENGLISH
    )
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    private val timeFormat: DateFormat = SimpleDateFormat("H:mm aa", Locale.ENGLISH)
    private var timestamp: String

    init {
        timestamp = fullDateFormat.format(Date())
    }

    /**
     * Returns the same instance so it can be chained before formatTimeAgo. Passing null switches
     * back to the fixed suffixes.
     */
    fun withContext(context: Context?): TimeAgo {
        this.context = context
        return this
    }

    fun formatTimeAgo(then: Date): String {
        var ago: String? = null

        val now: Long = date.getTime()

        // A date after the creation time gives a negative diff, which is below one minute and so
        // yields the "just now" label.
        val diff: Long = now - then.getTime()
        if (context == null) {
            // Counts come from integer division: 3h59m gives "3H", and 75 minutes gives "1H". At
            // 10 days, the two-week branch gives 1 week. At 20 days, the next branch gives "2W".
            // At 25 days, the value is past 3.5 weeks (24.5 days) and gets the date format.
            if (diff < MINUTE_MILLIS) ago = "NOW"
            else if (diff < 2 * MINUTE_MILLIS) ago = "1M"
            else if (diff < 50 * MINUTE_MILLIS) ago =
                (diff / MINUTE_MILLIS).toString() + "M"
            else if (diff < 90 * MINUTE_MILLIS) ago = "1H"
            else if (diff < 24 * HOUR_MILLIS) ago =
                (diff / HOUR_MILLIS).toString() + "H"
            else if (diff < 48 * HOUR_MILLIS) ago = "1D"
            else if (diff < 7 * DAY_MILLIS) ago =
                (diff / DAY_MILLIS).toString() + "D"
            else if (diff < 2 * WEEK_MILLIS) ago =
                (diff / WEEK_MILLIS).toString() + "W"
            else if (diff < WEEK_MILLIS * 3.5) ago =
                (diff / WEEK_MILLIS).toString() + "W"
            else ago = dateFormat.format(then)
        } else {
            // Mirrors the thresholds above. The number is either a literal "1" or the integer
            // quotient, and the unit text is appended from a string resource.
            if (diff < MINUTE_MILLIS) ago = context!!.getString(R.string.J0)
            else if (diff < 2 * MINUTE_MILLIS) ago =
                "1" + context!!.getString(R.string.K0)
            else if (diff < 50 * MINUTE_MILLIS) ago =
                (diff / MINUTE_MILLIS).toString() + context!!.getString(R.string.K0)
            else if (diff < 90 * MINUTE_MILLIS) ago =
                "1" + context!!.getString(R.string.I0)
            else if (diff < 24 * HOUR_MILLIS) ago =
                (diff / HOUR_MILLIS).toString() + context!!.getString(R.string.I0)
            else if (diff < 48 * HOUR_MILLIS) ago =
                "1" + context!!.getString(R.string.H0)
            else if (diff < 7 * DAY_MILLIS) ago =
                (diff / DAY_MILLIS).toString() + context!!.getString(R.string.H0)
            else if (diff < 2 * WEEK_MILLIS) ago =
                "1" + context!!.getString(R.string.M0)
            else if (diff < WEEK_MILLIS * 3.5) ago =
                (diff / WEEK_MILLIS).toString() + context!!.getString(R.string.M0)
            else ago = dateFormat.format(then)
        }

        // Every branch of both chains assigns ago, so the non-null assertion cannot fail.
        return ago!!
    }

    companion object {
        /**
         * Declared as Long so the multiplications and the comparisons with diff stay in Long
         * arithmetic.
         */
        private const val SECOND_MILLIS = (1000).toLong()
        private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
        private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
        private const val DAY_MILLIS = 24 * HOUR_MILLIS
        private const val WEEK_MILLIS = 7 * DAY_MILLIS
        private const val MONTH_MILLIS = 28 * DAY_MILLIS
    }
}
