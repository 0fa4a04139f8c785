/*
 * Queues outgoing chat messages and pushes each one through a chain of send handlers. Each public
 * send method builds a MessageOutModel, stores it in senderCache and calls sendPending. That
 * method either runs the chain on Dispatchers.IO or, when offline or blocked, keeps the model
 * cached and starts one network-polling job that resends once connectivity returns. After each
 * chain run, on success or failure, the next cached model for the current chatId is sent. Results
 * reach collectors through sharedEventFlow. Text or files can also be parked under a UUID with
 * registerPending and sent later with sendPendingByUuid.
 */
package com.synevik.library.repository.remote.messages

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.chains.BotAnswerHandler
import com.synevik.library.repository.remote.messages.chains.CheckFilesMessageHandler
import com.synevik.library.repository.remote.messages.chains.CreateChatHandler
import com.synevik.library.repository.remote.messages.chains.CreateTempMessageHandler
import com.synevik.library.repository.remote.messages.chains.DebugSendMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.NotifyMessageSentHandler
import com.synevik.library.repository.remote.messages.chains.ReplyBroadcastChatHandler
import com.synevik.library.repository.remote.messages.chains.SendMessageChainBuilder
import com.synevik.library.repository.remote.messages.chains.SendMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.UpdateMessageModelHandler
import com.synevik.library.repository.remote.messages.chains.UploadFileHandler
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.isFileUploadException
import com.synevik.library.utils.extensions.isNetworkAvailable
import com.synevik.library.utils.extensions.isNotFound
import com.synevik.library.utils.extensions.isUnauthorized
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.logger.logDebug
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * The class is its own CoroutineScope and LifecycleOwner, and it passes itself to
 * UploadFileHandler. `sender` defaults to "customer"; only the value "agent" lets a priority into
 * the built model.
 */
internal class MessagesSender(
    private val context: Context,
    private val messageSenderApi: MessageSenderApi,
    private val botApi: BotApi,
    private val filesDao: FilesDao,
    private val messageMappers: MessageMappers,
    private val uploadWarden: UploadWarden,
    private val logger: HcLogger,
    private val notifyMessageSentHandler: NotifyMessageSentHandler,
    private val senderCache: MessageSenderCache = MessageSenderCacheImpl(),
    private val sender: String = "customer"
) : CoroutineScope, LifecycleOwner {

    companion object {
        // The wait before a failed message is sent again, as long as retryIO's longest
        private const val SEND_RETRY_DELAY_MILLIS = 1000L
    }

    /**
     * The single job that waits for network. Non-null means a wait is already running; it is read
     * and cleared only under this object's lock.
     */
    private var networkJob: Job? = null

    /**
     * While true, sendPending caches the message and waits instead of running the chain.
     */
    private var sendBlocked = false

    /**
     * Null until setChatId is called. It is the key for every cache lookup in sendPending and
     * sendCachedModel.
     */
    private var chatId: Int? = null

    private var lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Created with no replay and no buffer. An emit with no collector returns at once and the
     * event is lost; with collectors it suspends until all have received it.
     */
    private val eventFlow = MutableSharedFlow<SendEvent>()

    val sharedEventFlow = eventFlow.asSharedFlow()

    /**
     * Insertion-ordered map keyed by UUID string. A value is either a Pair of text and nullable
     * email, or an SUri.
     */
    private val pendingData = linkedMapOf<String, Any?>()

    /**
     * Steps the registry through CREATED to STARTED, so lifecycle-bound work given this owner is
     * active from construction.
     */
    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Assembles one outgoing model from optional parts. The department string is parsed with
     * toIntOrNull, so a non-numeric id such as "sales" is sent as null while departmentFlag still
     * passes through.
     */
    private fun buildMessageModel(
        chatId: Int?,
        threadId: Int? = null,
        priority: Int? = null,
        department: String? = null,
        departmentFlag : Boolean = false,
        sourceId: Int? = null,
        text: String? = null,
        timestamp: Long = System.currentTimeMillis(),
        email: String? = null,
        uri: SUri? = null,
        visible: Boolean = false,
        isEmail: Boolean = false,
        article: KbOutModel? = null,
        botParameters: MessageModel.BotParameters? = null,
        answerVariant: MessageModel.AnswerVariant? = null,
        answerValue: String? = null
    ): MessageOutModel {
        // A file entry exists only when a uri is given; its extension, name, size and resource
        // type are all copied from the SUri.
        val file = uri?.let { uri ->
            MessageOutModel.File.Builder()
                .setExtension(uri.extension)
                .setOriginalName(uri.name)
                .setSize(uri.size)
                .setUri(uri)
                .setResourceType(uri.resourceType)
                .build()
        }

        // A bot answer is built only when botParameters is present and a variant or a free value
        // was given. Parameters with neither give no bot answer.
        val botAnswer = botParameters
            ?.takeIf { answerVariant != null || answerValue != null }
            ?.let { parameters ->
                MessageOutModel.BotAnswer.Builder()
                    // GraphQL mutation: option selection if a variant was chosen, data collection otherwise
                    .setQuery(
                        if (answerVariant != null) "\n      \n      mutation(\$reply: WorkflowOptionSelectionReply!) {\n        optionSelectionReply(reply: \$reply){\n          state\n        }\n      }\n    "
                        else "\n      \n      mutation(\$reply: WorkflowDataCollectionReply!) {\n        dataCollectionReply(reply: \$reply){\n          state\n        }\n      }\n    "
                    )
                    .setWorkflowId(parameters.workflowId)
                    .setValue(answerValue)
                    .setOption(answerVariant?.option)
                    .setReplyId(parameters.replyId)
                    .build()
            }

        return MessageOutModel.Builder()
            .setThreadId(threadId)
            .setChatId(chatId)
            .setDepartment(department?.toIntOrNull(), departmentFlag)
            .addText(text)
            .setTimestamp(timestamp)
            .setFrom(sender)
            .setVisible(visible)
            .addFile(file)
            .setBotAnswer(botAnswer)
            .setType(isEmail)
            .setSourceId(sourceId)
            .addArticle(article)
            .setEmail(email)
            .let {
                // A priority is set only for the "agent" sender; with the default "customer" a
                // passed priority is ignored.
                if (sender == "agent" && priority != null) {
                    it.setPriority(priority)
                } else {
                    it
                }
            }
            .build()
    }


    /**
     * Suspends until done because of coroutineScope, so cancelling the calling job stops its
     * delays. With retryDelay of 0 or less, onNetwork runs once after initialDelay without
     * checking the network. Otherwise the network is polled every retryDelay ms until it is
     * available, and onNetwork then runs exactly once.
     */
    private suspend fun startNetworkListener(
        initialDelay: Long = 0,
        retryDelay: Long = 0,
        onNetwork: () -> Unit
    ){
        coroutineScope {
            delay(initialDelay)
            if(retryDelay <= 0) {
                onNetwork.invoke()
            } else {
                while (true) {
                    if(hasNetwork()) {
                        logDebug("HCMessagesSender", "has network")
                        onNetwork.invoke()
                        break
                    } else {
                        delay(retryDelay)
                    }
                }
            }
        }
    }

    /**
     * Every send path goes through here: the model is cached first, so it survives if sendPending
     * finds no network.
     */
    private fun storeAndSend(model: MessageOutModel) {
        senderCache.cacheMessage(model)
        sendPending()
    }

    fun sendBotMessage(
        chatId: Int?,
        botParameters: MessageModel.BotParameters? = null,
        answerVariant: MessageModel.AnswerVariant? = null,
        answerValue: String? = null,
        text: String? = null,
        sourceId: Int? = null
    ) {
        val model = buildMessageModel(
            chatId = chatId,
            sourceId = sourceId,
            botParameters = botParameters,
            answerVariant = answerVariant,
            answerValue = answerValue
        )
        // The part shows the most readable text. With variant text "Yes" and option "a", the part
        // gets "Yes" and model.text gets "a". With only answerValue "42", both get "42".
        val payload = text ?: answerVariant?.text ?: answerValue ?: ""
        model.parts = listOf(MessagePart.Bot(payload))
        val messageText = answerVariant?.option ?: answerVariant?.text ?: answerValue ?: ""
        model.text = messageText
        storeAndSend(model)
    }

    fun sendFile(
        chatId: Int?,
        uri: SUri?,
        priority: Int? = null,
        visible: Boolean = false,
        sourceId: Int? = null
    ) {
        // A null uri is ignored without any event.
        if(uri == null) return

        storeAndSend(
            buildMessageModel(
                chatId = chatId,
                priority = priority,
                uri = uri,
                visible = visible,
                sourceId = sourceId
            )
        )
    }

    fun sendText(
        chatId: Int?,
        text: String?,
        email: String? = null,
        departmentId: String? = null,
        departmentFlag: Boolean = false,
        visible: Boolean = false,
        sourceId: Int? = null,
        priority: Int? = null,
        isEmail : Boolean = false,
        threadId: Int? = null
    ) {
        // A null text is ignored. An empty string also sends nothing, because chunking it yields
        // no chunks.
        if(text == null) return

        val timestamp = System.currentTimeMillis()
        // Long text is split into 5,000-character messages. For 12,000 characters that gives
        // chunks of 5,000, 5,000 and 2,000 with timestamps t, t+10 and t+20, keeping their order.
        // Each chunk is cached and triggers its own sendPending.
        text.chunked(5_000).forEachIndexed { index, str ->
            storeAndSend(
                buildMessageModel(
                    chatId = chatId,
                    threadId = threadId,
                    priority = priority,
                    department = departmentId,
                    departmentFlag = departmentFlag,
                    sourceId = sourceId,
                    text = str,
                    timestamp = timestamp + index * 10,
                    email = email,
                    visible = visible,
                    isEmail = isEmail
                )
            )
        }
    }

    fun sendPendingByUuid(
        chatId: Int?,
        uuid: UUID,
        departmentId: String? = null,
        departmentFlag : Boolean = false,
        sourceId: Int? = null,
        priority: Int? = null
    ) {
        // An unknown uuid does nothing. A found entry is not removed, so the same uuid can be sent
        // again.
        val data = pendingData[uuid.toString()] ?: return
        // Text entries keep their email and take the department, source and priority passed here;
        // threadId, visible and isEmail use sendText defaults.
        if(data is Pair<*,*>) {
            sendText(
                chatId = chatId,
                text = data.first as String,
                email = data.second as String?,
                departmentId = departmentId,
                departmentFlag = departmentFlag,
                sourceId = sourceId,
                priority = priority
            )
        }
        // File entries are sent with only the chatId; department, source and priority are not
        // passed on.
        if(data is SUri) {
            sendFile(chatId, data)
        }
    }

    /**
     * When both text and uri are given, the uri overwrites the text, so the file is what gets
     * sent. When both are null, nothing is stored and any earlier entry under that uuid stays.
     */
    fun registerPending(uuid: String, text: String?, email: String?, uri: SUri?) {
        if(text != null) pendingData[uuid] = text to email
        if(uri != null) pendingData[uuid] = uri
    }

    /**
     * Sending right after the id changes lets messages cached for this chat go out.
     */
    fun setChatId(chatId: Int) {
        this.chatId = chatId
        sendPending()
    }


    /**
     * Each access builds a new SupervisorJob on Dispatchers.Default, so each launch has its own
     * parent and one failing coroutine does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    private fun hasNetwork() =
        context.isNetworkAvailable

    /**
     * Looks up only by the current chatId, with no fallback to other cached messages. storeAndSend
     * then caches the found model again before sendPending reads it.
     */
    private fun sendCachedModel() {
        val cachedChatId = senderCache.getMessageById(chatId) ?: return
        storeAndSend(cachedChatId)
    }


    /**
     * Prefers the message cached for the current chatId and falls back to getCachedMessage. If
     * neither exists there is nothing to send.
     */
    private fun sendPending() {
        val messageModel = senderCache.getMessageById(chatId) ?: senderCache.getCachedMessage() ?: return
        if(hasNetwork() && !sendBlocked) {
            val preMapQueue = CheckFilesMessageHandler(16194304, eventFlow, logger)
            val tempMessageDataQueue = CreateTempMessageHandler(messageMappers.messageOutItemMapper, eventFlow, uploadWarden, logger)
            val startChatQueue = ReplyBroadcastChatHandler(messageSenderApi, eventFlow, logger)
            val createChatQueue = CreateChatHandler(messageSenderApi, eventFlow, logger)
            val processBotMessageQueue = BotAnswerHandler(botApi, messageMappers.messageItemMapper, eventFlow, logger)
            val uploadFileQueue = UploadFileHandler(this@MessagesSender, filesDao, uploadWarden, logger)
            val updateFilesQueue = UpdateMessageModelHandler(messageSenderApi, messageMappers.messageItemMapper, eventFlow, logger)
            val sendMessageQueue = SendMessageModelHandler(messageSenderApi, eventFlow, messageMappers.messageItemMapper, logger)
            val sendMessageQueueDebug = DebugSendMessageModelHandler(eventFlow, messageMappers.messageOutItemMapper, logger)
            // Handlers run in the order added: file check, temp message, reply broadcast, chat
            // creation, bot answer, upload, model update, send, and finally the injected
            // sent-notification.
            val builder = SendMessageChainBuilder()
                .addHandler(preMapQueue)
                .addHandler(tempMessageDataQueue)
                .addHandler(startChatQueue)
                .addHandler(createChatQueue)
                .addHandler(processBotMessageQueue)
                .addHandler(uploadFileQueue)
                .addHandler(updateFilesQueue)
                .addHandler(sendMessageQueue)
                .addHandler(notifyMessageSentHandler)

            // The chain makes network calls, so it runs on the IO dispatcher inside this object's
            // scope.
            this@MessagesSender.launch(Dispatchers.IO) {
                try {
                    builder.handle(messageModel)
                } catch (e: Exception) {
                    logger.logErrorWithThrowable("HCMessagesSender", e)
                    // A not-found failure marks the model unassigned and re-caches it. It emits no
                    // error event and starts no delayed retry.
                    if (e.isNotFound()) {
                        messageModel.isUnassigned = true
                        senderCache.cacheMessage(messageModel)
                    } else {
                        // Unauthorized and file-upload failures are not re-cached, so they are not
                        // retried here; every other failure is re-cached and retried after a wait,
                        // so a server that keeps failing isn't called again at once.
                        if (!e.isUnauthorized() && !e.isFileUploadException()) {
                            this@MessagesSender.launch {
                                delay(SEND_RETRY_DELAY_MILLIS)
                                senderCache.cacheMessage(messageModel)
                                sendCachedModel()
                            }
                        }
                        // Emitted for every failure except not-found, including unauthorized and
                        // upload failures, which are not retried.
                        eventFlow.emit(SendEvent.MessageError(messageModel.chatId, e.localizedMessage ?: "unknown error"))
                    }
                } finally {
                    // Runs after success and after either failure branch, so the next message
                    // cached for the current chatId is picked up.
                    sendCachedModel()
                }
            }
        } else {
            // Offline or blocked: the message stays cached until the network job resends it.
            senderCache.cacheMessage(messageModel)
            startWaitForNetwork()
        }
    }


    /**
     * The lock makes the check-then-set of networkJob atomic, so concurrent offline sends start
     * only one waiter.
     */
    @Synchronized
    private fun startWaitForNetwork() {
        if(this.networkJob != null) {
            return
        }
        networkJob = launch {
            // Polls every 200 ms. Once the network is back, the cached model is resent and
            // networkJob is cleared under the lock, so a later offline send can start a new wait.
            startNetworkListener(retryDelay = 200) {
                sendCachedModel()
                synchronized(this@MessagesSender) {
                    networkJob?.cancel()
                    networkJob = null
                }
            }
        }
    }

    /**
     * Events sent to sharedEventFlow collectors. ChatCreated keeps its tempId private, so
     * collectors can read only chatData.
     */
    sealed class SendEvent {
        class TempMessageDataCreated(val tempId: Int, val message: MessageModel) : SendEvent()
        class MessagesSent(val chatId: Int, val message: MessageModel) : SendEvent()
        class ChatCreated(private val tempId: Int, val chatData: NChatData) : SendEvent()
        class MessageError(val chatId: Int, val messageCode: String) : SendEvent()
    }

    interface FileDownloadProgressListener
}
