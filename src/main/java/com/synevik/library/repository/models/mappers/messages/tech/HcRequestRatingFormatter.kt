/*
 * Produces the fixed rating-request text from one string resource, whatever the message holds.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.utils.extensions.formatSpanned

class HcRequestRatingFormatter(private val context: Context): HcTechMessageFormatter() {
    override fun format(): CharSequence {
        return context.formatSpanned(R.string.E0)
    }
}
