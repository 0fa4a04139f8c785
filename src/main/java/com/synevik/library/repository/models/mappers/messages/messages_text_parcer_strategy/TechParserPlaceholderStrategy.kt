package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import android.content.Context
import com.synevik.library.repository.models.mappers.messages.tech.HcTechMessageFormatter
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * A technical message (rating asked or given, chat status changed) is shown as one system part
 * written from its tech data; a kind without a formatter shows its text as it is.
 */
class TechParserPlaceholderStrategy(
    private val context: Context,
    private val default: DefaultParserPlaceholderStrategy
) : SystemParserPlaceholderStrategyI {

    private var label: String? = null

    override suspend fun parse(from: MessageModel.From?, text: String?, model: MessageModel?): List<MessagePart> {
        val tech = model?.tech
        val formatted = tech?.kind?.let {
            HcTechMessageFormatter.Factory(context, model, tech.statusCode, model.sender, null)
                .createFormatter(it)?.format()
        }
        if (formatted == null) return default.parse(from, text, model).also { label = default.getLabel() }
        label = formatted.toString()
        return if (formatted.isEmpty()) emptyList() else listOf(MessagePart.System(formatted))
    }

    override fun getLabel(): String? = label
}
