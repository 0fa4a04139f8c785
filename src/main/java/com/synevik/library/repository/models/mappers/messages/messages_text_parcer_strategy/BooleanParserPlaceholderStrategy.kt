package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * A yes/no answer: "true" and "false" are shown by their labels; any other text is shown as it is.
 */
class BooleanParserPlaceholderStrategy internal constructor(
    textMapper: TextBundleToMessagePartMapper,
    private val labels: Map<String, String>
) : SystemParserPlaceholderStrategyI {

    private val default = DefaultParserPlaceholderStrategy(textMapper)
    private var label: String? = null

    override suspend fun parse(from: MessageModel.From?, text: String?, model: MessageModel?): List<MessagePart> {
        label = text?.trim()?.lowercase()?.let { labels[it] } ?: text
        return default.toParts(from, label)
    }

    override fun getLabel(): String? = label
}
