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
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * Registers the mapper, text-parsing strategy and replacement-map definitions on the given Koin
 * module.
 */
private object MappersModuleBlock : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.run {
            // Koin builds this map once, so the link color is read on first resolution and not
            // refreshed later.
            single(
                named("replacementData")
            ) {
                // Replaces "{class}" with an inline style attribute in the link text color, and
                // removes "/{class}".
                mapOf(
                    "{class}" to "style=\"color: ${LibUtils.colorToHexString(
                        textStyle.linkTextColor
                    )};\"",
                    "/{class}" to ""
                )
            }

            // Factory definitions give a new instance on every resolution; none of these mappers
            // is shared.
            factory { NMessageToMessageItemMapper(get()) }

            factory { MessageOutModelToMessageItemMapper() }

            factory { MessageSocketEditToMessageItemMapper() }

            // Builds its three mappers directly instead of resolving the factories above; only
            // NMessageToMessageItemMapper's dependency comes from the container.
            factory {
                MessageMappers(
                    NMessageToMessageItemMapper(get()),
                    MessageOutModelToMessageItemMapper(),
                    MessageSocketEditToMessageItemMapper()
                )
            }

            factory { CustomerDataAgentMapper() }

            factory { NCustomerToHcUserModelMapper(get()) }

            factory { NChatDataToChatInfoMapper() }
            factory { NMessageToChatInfoMapper() }

            factory { NTechToMessageTechMapper() }

            factory { NContentItemToMessageContentMapper() }

            // Registered only under the CUSTOMER qualifier, so callers must request it with that
            // same qualifier.
            factory(
                named(MessageModel.From.CUSTOMER)
            ) { TextBundleToMessagePartMapper(get(), get(), get(), get(), get(), get()) }

            // Placeholder strategies and the parser factory are singletons, shared by every mapper
            // that resolves them.
            single {
                BooleanParserPlaceholderStrategy()
            }
            single {
                DateParserPlaceholderStrategy()
            }
            single {
                DefaultParserPlaceholderStrategy()
            }
            // Also resolvable as SystemParserPlaceholderStrategyI, and both lookups return this
            // same instance.
            single {
                TechParserPlaceholderStrategy()
            } bind SystemParserPlaceholderStrategyI::class
            single {
                TextParserFactory()
            }

            // Resolvable only with the CUSTOMER qualifier; an unqualified lookup will not find it.
            factory(named(MessageModel.From.CUSTOMER)) { TextParsingTools() }
        }
    }
}
