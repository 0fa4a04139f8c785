package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.formatDateStyled
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.extensions.parseTimestampAny
import java.text.DateFormat

/**
 * A date answer ("2024-03-05" or "2024-03-05T14:30[:00]") is shown in the device's medium date
 * style, with the time when one was given; a text that is no date is shown as it is.
 */
class DateParserPlaceholderStrategy internal constructor(
    textMapper: TextBundleToMessagePartMapper
) : SystemParserPlaceholderStrategyI {

    private val default = DefaultParserPlaceholderStrategy(textMapper)
    private var label: String? = null

    override suspend fun parse(from: MessageModel.From?, text: String?, model: MessageModel?): List<MessagePart> {
        val value = text?.trim()?.replace('T', ' ')
        val time = parseTimestampAny(value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")
        label = when {
            time <= 0 -> text
            value!!.length > 10 -> formatDateStyled(time, DateFormat.MEDIUM) + " " + formatTimestamp(time, "HH:mm")
            else -> formatDateStyled(time, DateFormat.MEDIUM)
        }
        return default.toParts(from, label)
    }

    override fun getLabel(): String? = label
}
