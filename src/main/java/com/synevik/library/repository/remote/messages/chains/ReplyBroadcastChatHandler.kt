/*
 * For visible messages, asks the API to reply into a broadcast chat and announces the resulting
 * chat, while messages that are not visible go to the base handle instead.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.HashMap

internal class ReplyBroadcastChatHandler(
    private val api: MessageSenderApi,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val logger: HcLogger,
) : BaseMessageHandler() {

    override suspend fun handle(data: MessageOutModel): Boolean {
        if (data.isVisible) {
            logger.logDebug("BaseMessageHandler", "reply broadcast chat")
            val chatId = data.chatId
            val message = MessageOutModelToSendModelMapper().map(data)
            val department = data.department
            // The body is a loose map: "message" always holds the mapped send model, and
            // "department" is added only when the model has one, so a null department leaves the
            // key out.
            val body = HashMap<String, Any?>()
            body["message"] = message
            department?.let { body.put("department", it) }
            val response = api.replyBroadcastChatAsync(chatId, body)
            // The event carries the chat the server returned, keyed by that chat's id rather than
            // the chatId sent.
            val sentEvent = MessagesSender.SendEvent.ChatCreated(response.chat.id, response.chat)
            events.emit(sentEvent)
            return true
        } else {
            return super.handle(data)
        }
    }
}
