package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * Shows the text as it is: one text part (or an emoji part for an emoji-only text); no text gives
 * no parts.
 */
class DefaultParserPlaceholderStrategy internal constructor(
    private val textMapper: TextBundleToMessagePartMapper
) : SystemParserPlaceholderStrategyI {

    private var label: String? = null

    override suspend fun parse(from: MessageModel.From?, text: String?, model: MessageModel?): List<MessagePart> {
        label = text
        return toParts(from, label)
    }

    override fun getLabel(): String? = label

    internal suspend fun toParts(from: MessageModel.From?, value: String?): List<MessagePart> =
        if (value.isNullOrEmpty()) emptyList()
        else listOf(textMapper.map(TextBundle(from ?: MessageModel.From.CUSTOMER, true, value)))
}
