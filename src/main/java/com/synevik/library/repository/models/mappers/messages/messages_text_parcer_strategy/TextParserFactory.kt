/*
 * Chooses a placeholder-parsing strategy for a message's text, then either returns the parsed
 * parts or only the label the strategy produced. Technical messages always go to the system
 * strategy. Every other message is routed by the bot parameters' field type: BOOLEAN, DATE, or the
 * default strategy for anything else, including null.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.BotParameters
import com.synevik.library.ui.models.messages.MessagePart

class TextParserFactory(
    private val booleanParserPlaceholderStrategy: BooleanParserPlaceholderStrategy,
    private val dateParserPlaceholderStrategy: DateParserPlaceholderStrategy,
    private val systemParserPlaceholderStrategy: SystemParserPlaceholderStrategyI,
    val defaultParserPlaceholderStrategy: DefaultParserPlaceholderStrategy
) {

    suspend fun parseMessageText(
        messageModel: MessageModel,
        text: String?,
        from: MessageModel.From?,
        botParams: BotParameters?
    ): List<MessagePart> {
        // The TECH check comes before the field type, so a TECH message whose botParams say DATE
        // still goes to the system strategy.
        val parser = if (from == MessageModel.From.TECH) {
            systemParserPlaceholderStrategy
        } else {
            when (botParams?.fieldType) {
                BotParameters.FieldType.BOOLEAN -> booleanParserPlaceholderStrategy
                BotParameters.FieldType.DATE -> dateParserPlaceholderStrategy
                else -> defaultParserPlaceholderStrategy
            }
        }
        // The label is read from the same strategy only after parse returns, so messageModel.label
        // reflects that strategy's state after this call.
        return parser.parse(from, text, messageModel).also {
            messageModel.label = parser.getLabel()
        }
    }

    suspend fun formatText(
        text: String?,
        botParams: BotParameters?
    ): String? {
        // This uses the same selection as parseMessageText but has no TECH branch, so null
        // botParams fall through to the default strategy.
        val parser = when (botParams?.fieldType) {
            BotParameters.FieldType.BOOLEAN -> booleanParserPlaceholderStrategy
            BotParameters.FieldType.DATE -> dateParserPlaceholderStrategy
            else -> defaultParserPlaceholderStrategy
        }
        // The parsed parts are discarded and the sender is fixed as CUSTOMER; only the label that
        // parse leaves behind is returned.
        parser.parse(MessageModel.From.CUSTOMER, text)
        return parser.getLabel()
    }
}
