/*
 * Handles bot messages in the handler chain by sending the chosen bot answer through BotApi. It
 * then turns the response message, or an empty NMessage, into a customer reply carrying this
 * message's text, chat id and the value of its bot part, and emits it as MessagesSent. Non-bot
 * messages go to the next handler.
 */
package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class BotAnswerHandler(
    private val botApi: BotApi,
    private val messageMapper: NMessageToMessageItemMapper,
    private val events: MutableSharedFlow<MessagesSender.SendEvent>,
    private val logger: HcLogger
) : BaseMessageHandler(){

    override suspend fun handle(message: MessageOutModel): Boolean {
        return if (message.isBot) {
            logger.logDebug("BaseMessageHandler", "bot answer")
            // A missing botAnswer and a missing Bot part both throw rather than return false, so
            // the exception reaches whoever called the chain.
            val botAnswer = message.botAnswer ?: throw IllegalArgumentException("Bot answer is null")
            val responseMessage = botApi.sendResponse(botAnswer)
            val part = message.parts.find { it is MessagePart.Bot } as? MessagePart.Bot
                    ?: throw IllegalArgumentException("Bot answer is null")

            // Every field that matters here is overwritten below, so only the response object
            // itself is reused; createdAt becomes the current local time.
            val botMessage = responseMessage.message ?: NMessage()
            botMessage.apply {
                text = message.text
                value = part.value
                isBot = false
                type = "optionSelectionReply"
                botParameters =
                    NChatBotParameters(reply = botAnswer.variables?.reply?.value, type = "dataCollectionReply")
                from = "customer"
                chatId = message.chatId
                createdAt = TimeData.now()
            }

            events.emit(MessagesSender.SendEvent.MessagesSent(message.chatId, messageMapper.map(botMessage)))
            true
        } else {
            return super.handle(message)
        }
    }
}
