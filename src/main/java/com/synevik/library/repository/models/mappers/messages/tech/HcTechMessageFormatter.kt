/*
 * Defines the base type for technical-message formatters. Its nested Factory turns a key string
 * into the matching subclass, and format then produces that message's text.
 */
package com.synevik.library.repository.models.mappers.messages.tech

import android.content.Context
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel

sealed class HcTechMessageFormatter {
    /**
     * This default gives empty text for any subclass that does not override it.
     */
    open fun format(): CharSequence = ""

    class Factory(
        private val context: Context,
        private val message: MessageModel,
        private val statusCode: Int?,
        private val user: HcUserModel?,
        private val operator: HcUserModel?
    ) {
        /**
         * Keys must match exactly. Any other key returns null, which the caller has to handle.
         * Only the status formatter receives statusCode, user and operator.
         */
        fun createFormatter(key: String): HcTechMessageFormatter? =
            when(key) {
                "request_rating" -> HcRequestRatingFormatter(context)
                "set_rating" -> HcSetRatingFormatter(context, message)
                "chat_status_changed" ->
                    HcChatStatusChangedFormatter(context, message, statusCode, user, operator)
                else -> null
            }
    }
}
