package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * Turns a message text into parts. After parse, getLabel gives the text as it is shown (e.g.
 * "Yes" for a boolean answer "true").
 */
interface SystemParserPlaceholderStrategyI {
    suspend fun parse(from: MessageModel.From?, text: String?, model: MessageModel? = null): List<MessagePart>

    fun getLabel(): String?
}
