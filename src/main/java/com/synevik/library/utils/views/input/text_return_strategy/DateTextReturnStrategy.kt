package com.synevik.library.utils.views.input.text_return_strategy

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The date the input shows as "MM / dd / yyyy", sent as "yyyy-MM-dd". Text that is no such date is
 * sent as typed.
 */
class DateTextReturnStrategy : TextReturnStrategy {
    override fun toReturnText(text: CharSequence?): String {
        val value = text?.toString()?.trim().orEmpty()
        val shown = SimpleDateFormat("MM / dd / yyyy", Locale.US).apply { isLenient = false }
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(shown.parse(value)!!)
        } catch (e: ParseException) {
            value
        }
    }
}
