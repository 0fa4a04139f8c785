/*
 * Builds the message mapping chain the way the library's mappers module does, so tests can map
 * through the real strategies. One TextBundleToMessagePartMapper is built on customer-side
 * TextParsingTools and shared by the default, boolean and date strategies. The tech strategy wraps
 * the default one. All four strategies go into a TextParserFactory, and
 * NMessageToMessageItemMapper gets that factory along with a tech mapper and a content mapper that
 * use the same factory and text mapper. The strategies are public so tests can call them one at a
 * time.
 */
package com.synevik.library.repository.models.mappers.messages

import android.content.Context
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

/** The message mappers joined as the library's mappers module joins them. */
internal class MessageTestKit(context: Context) {
    /**
     * The ThemeController gets a provider that keeps every default, and the parsing side is fixed
     * to CUSTOMER for every strategy built on this mapper.
     */
    private val textMapper = TextBundleToMessagePartMapper(
        TextParsingTools(context, ThemeController(context, object : ThemeController.DefaultThemeProvider {}), MessageModel.From.CUSTOMER)
    )
    val default = DefaultParserPlaceholderStrategy(textMapper)
    /**
     * The kit supplies the labels "Yes" and "No", and the mapping tests assert these exact words.
     */
    val boolean = BooleanParserPlaceholderStrategy(textMapper, mapOf("true" to "Yes", "false" to "No"))
    val date = DateParserPlaceholderStrategy(textMapper)
    /**
     * The tech strategy gets the default strategy, and the tests show it handing unknown kinds to
     * it as plain text.
     */
    val tech = TechParserPlaceholderStrategy(context, default)
    /**
     * The factory receives the four strategies in this order, and the content mapper below shares
     * the same factory instance.
     */
    private val factory = TextParserFactory(boolean, date, tech, default)
    val messageMapper = NMessageToMessageItemMapper(factory, NTechToMessageTechMapper(), NContentItemToMessageContentMapper(factory, textMapper))
}
