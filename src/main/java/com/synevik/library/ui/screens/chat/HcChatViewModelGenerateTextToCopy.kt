/*
 * Builds the clipboard text for a message and stores it in textToCopy: the text mapped from its
 * parts, a newline, then one "name | url" line for each file part.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal suspend fun HcChatViewModel.generateTextToCopy(model: MessageModel)
{
    val mapper = MessagePartsToContentMapper()
    val content = mapper.map(model.parts)

    val filesTextBuilder = StringBuilder()
    for (part in model.parts.filterIsInstance<MessagePart.File>())
    {
        filesTextBuilder
            .append(part.file.name)
            .append(" | ")
            .append(part.file.url)
            .append('\n')
    }

    // For text "Hi" and one file a.png at u, the result is "Hi\na.png | u\n"; a null text leaves
    // the result starting with the newline.
    this.textToCopy.value = StringBuilder()
        .append(content.text ?: "")
        .append('\n')
        .append(filesTextBuilder)
        .toString()
}
