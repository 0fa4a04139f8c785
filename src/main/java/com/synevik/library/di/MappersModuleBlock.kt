/*
 * Adds the library's mapper and message-text parsing definitions to a Koin module it is handed, so
 * it must be invoked on a module before that module is loaded. The mappers are factories built
 * anew on each request, while the placeholder parser strategies, the text parser factory and the
 * replacement map are singles shared by every consumer. The replacement map reads the current
 * message theme, so ThemeController has to be resolvable in the same Koin graph.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.agent.CustomerDataAgentMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.SystemParserPlaceholderStrategyI
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

internal object MappersModuleBlock : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.run {
            single(
                named("replacementData")
            ) {
                // Built once, on the first request for the "replacementData" qualifier. The
                // opening {class} token becomes an inline style attribute carrying the border
                // colour of getMessageTheme(false) in hex, and the closing /{class} token is
                // dropped. Later theme changes do not reach this cached map.
                mapOf(
                    "{class}" to "style=\"color: ${LibUtils.colorToHexString(
                        get<ThemeController>().getMessageTheme(false).borderColor
                    )};\"",
                    "/{class}" to ""
                )
            }

            // Factory definitions give a new instance on every resolution; none of these mappers
            // is shared. The content, tech and text-bundle mappers are defined in mappersModule.
            factory(definition = NMessageToMessageItemMapperDefinition)

            factory(definition = MessageOutModelToMessageItemMapperDefinition)

            factory(definition = MessageSocketEditToMessageItemMapperDefinition)

            factory(definition = MessageMappersDefinition)

            factory(definition = CustomerDataAgentMapperDefinition)

            factory(definition = NCustomerToHcUserModelMapperDefinition)

            factory(definition = NChatDataToChatInfoMapperDefinition)
            factory(definition = NMessageToChatInfoMapperDefinition)

            // Singles: each strategy is created once, and the same instance is injected everywhere
            // it is requested.
            single(definition = BooleanParserStrategyDefinition)
            single(definition = DateParserStrategyDefinition)
            single(definition = DefaultParserStrategyDefinition)
            // bind also registers this one tech strategy instance under
            // SystemParserPlaceholderStrategyI, so a request for either type gets the same object.
            single(definition = TechParserStrategyDefinition) bind SystemParserPlaceholderStrategyI::class
            single(definition = TextParserFactoryDefinition)

            // This definition is reachable only with the MessageModel.From.CUSTOMER qualifier, so
            // an unqualified request for TextParsingTools will not find it. Each request builds a
            // new instance.
            factory(named(MessageModel.From.CUSTOMER), definition = TextParsingToolsDefinition)
        }
    }
}
