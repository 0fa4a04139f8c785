/*
 * Registers the customer-side message sending pieces in a Koin module: the files definitions, a
 * per-request sent-notification handler and one shared MessagesSender named "customer". The sender
 * is built from APIs chosen by qualifier, and its arguments pass through two private builders to
 * the MessagesSender constructor.
 */
package com.synevik.library.di

import android.content.Context
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.chains.SdkNotifyMessageSentHandler
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.utils.logger.HcLogger
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

internal object MessagingModuleBlock : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.defineMessaging()
    }

    fun Module.defineMessaging() {
        // Includes filesModule's definitions in this module, so they load together with it.
        includes(filesModule)

        factory { SdkNotifyMessageSentHandler(androidContext()) }

        // One sender for the app. HcApi comes from the "device" qualifier and BotApi from
        // "gateway". The untyped handler lookup resolves to the factory above, so the sender keeps
        // the handler created at its own first resolution.
        single(named("customer")) {
            createMessagesSender(
                context = androidContext(),
                api = get(named("device")),
                botApi = get(named("gateway")),
                filesDao = get<FilesDao>(),
                uploadWarden = get<UploadWarden>(),
                messageMappers = get<MessageMappers>(),
                logger = get<HcLogger>(),
                handler = get()
            )
        }
    }

    private fun createMessagesSender(
        context: Context,
        api: HcApi,
        botApi: BotApi,
        filesDao: FilesDao,
        uploadWarden: UploadWarden,
        messageMappers: MessageMappers,
        logger: HcLogger,
        handler: SdkNotifyMessageSentHandler
    ): MessagesSender {
        // Passes its arguments to buildMessagesSender unchanged and in the same order.
        return buildMessagesSender(
            context, api, botApi, filesDao, uploadWarden, messageMappers, logger, handler
        )
    }

    private fun buildMessagesSender(
        context: Context,
        api: HcApi,
        botApi: BotApi,
        filesDao: FilesDao,
        uploadWarden: UploadWarden,
        messageMappers: MessageMappers,
        logger: HcLogger,
        handler: SdkNotifyMessageSentHandler,
    ): MessagesSender {
        // The sender tag is the fixed string "customer", the same as the qualifier the instance is
        // registered under. The api argument goes into messageSenderApi.
        return MessagesSender(
            context = context,
            messageSenderApi = api,
            botApi = botApi,
            filesDao = filesDao,
            messageMappers = messageMappers,
            uploadWarden = uploadWarden,
            logger = logger,
            notifyMessageSentHandler = handler,
            sender = "customer"
        )
    }
}
