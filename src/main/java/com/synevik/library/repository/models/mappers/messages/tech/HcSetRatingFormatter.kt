/*
 * Renders a set-rating technical message. It maps the numeric rating to a label string according
 * to the rating type, then inserts that label into a bold-formatted template. Unrecognised values
 * are shown as plain numbers.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.formatBoldSpanned

class HcSetRatingFormatter(private val context: Context,
                           private val message: MessageModel): HcTechMessageFormatter() {
    override fun format(): CharSequence {
        // A missing tech block or rating becomes 0. No branch matches 0, so the text shows "0".
        val ratingValue = message.tech?.rating ?: 0
        // Rating type 5 uses values in steps of ten
        val ratingLabel = if (message.tech?.type == 5) {
            when (ratingValue) {
                10 -> context.getString(R.string.n)
                20 -> context.getString(R.string.m)
                30 -> context.getString(R.string.j)
                40 -> context.getString(R.string.l)
                50 -> context.getString(R.string.k)
                else -> ratingValue.toString()
            }
        } else {
            // The two scales share resources. Rating 2 here and 30 under type 5 both use
            // R.string.j, and 3 here matches 50 there.
            when (ratingValue) {
                1 -> context.getString(R.string.m)
                2 -> context.getString(R.string.j)
                3 -> context.getString(R.string.k)
                else -> ratingValue.toString()
            }

        }
        // Any unmatched rating is passed through as its digits, so 25 under type 5 becomes "25".
        return context.formatBoldSpanned(R.string.D0, ratingLabel)
    }
}
