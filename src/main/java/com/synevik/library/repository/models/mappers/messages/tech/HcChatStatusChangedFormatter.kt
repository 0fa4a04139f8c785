/*
 * Builds the display text for a chat-status-change technical message. It reads the status code and
 * online flag from message.tech and the name from a refreshed user. It then fills one of several
 * bold-formatted string resources with those values. Missing data gives an empty result instead of
 * an error.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.NounCase
import com.synevik.library.utils.extensions.formatBoldSpanned
import com.synevik.library.utils.extensions.getNounInCase

class HcChatStatusChangedFormatter(
    private val context: Context,
    private val message: MessageModel,
    private val statusCode: Int?,
    private val user: HcUserModel?,
    private val operator: HcUserModel?
) : HcTechMessageFormatter() {
    /**
     * Status codes are 1-based and the array is 0-based. Code 1 reads index 0, and code 0 reads
     * index -1, which gives an empty string instead of throwing.
     */
    private fun getStatusText(context: Context, statusCode: Int): String {
        val array = context.resources.getStringArray(R.array.b)
        return array.getOrNull(statusCode - 1) ?: ""
    }

    override fun format(): CharSequence {
        // The name is read only after refresh.
        user?.refresh()
        val userName = user?.name
        // This local statusCode comes from the message and shadows the constructor property. With
        // no tech data or no code, the result is empty text.
        val statusCode = message.tech?.statusCode ?: return ""
        // A missing flag counts as true, so only an explicit false picks the G0 text.
        val isDefaultOperator = message.tech?.isOnline ?: true
        val statusName = getStatusText(context, statusCode)

        // Without a user name, the text never contains a name. It holds either the nominative noun
        // or the status name.
        if (userName == null) {
            return when {
                isDefaultOperator == false -> context.formatBoldSpanned(
                    R.string.G0, context.getNounInCase(R.string.Q0, NounCase.NOMINATIVE)
                )

                else -> context.formatBoldSpanned(
                    R.string.B0, statusName
                )
            }
        }

        // Status codes 1..4 are shown with their name from the status array, 5 has its own text
        return when (statusCode) {
            1, 2, 3, 4 -> context.formatBoldSpanned(
                R.string.C0, statusName, userName
            )

            5 -> context.formatBoldSpanned(
                R.string.F0, userName
            )

            else -> ""
        }
    }

    companion object
}
