/*
 * Turns a TextBundle into one message part by parsing its text for the sender's role with
 * TextParsingTools.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

internal class TextBundleToMessagePartMapper(
    private val textParsingTools: TextParsingTools,
) : Mapper<TextBundle, MessagePart> {

    override suspend fun map(value: TextBundle): MessagePart {
        val data = textParsingTools.parseMessageText(value.value, value.senderRole)

        // Emoji is chosen only when the caller's flag is set and the parsed text is emoji only;
        // otherwise the same spanned text becomes a Text part.
        return if (value.flag && data.emojiOnly) {
            MessagePart.Emoji(data.spanned)
        } else {
            MessagePart.Text(richValue = data.spanned)
        }
    }
}
