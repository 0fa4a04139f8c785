/*
 * Holds a message's content items, its sender role and optional bot parameters; a no-argument
 * instance is an empty customer message without bot parameters.
 */
package com.synevik.library.repository.models.message

import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.MessageModel

class MMessageContent(
    val contentItems: List<NContentItem> = emptyList(),
    val senderRole: MessageModel.From = MessageModel.From.CUSTOMER,
    val botParameters: MessageModel.BotParameters? = null
)
