/*
 * Handles inline replies typed into a notification. For the reply action, it reads the typed text,
 * chat id and broadcast flag from the intent, marks the chat as read and sends the text through
 * the customer message sender. Injected fields resolve through getKoinInstance() rather than the
 * default Koin context.
 */
package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.RemoteInput
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.logger.logException
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

internal class HcMessageReplyReceiver : BroadcastReceiver(), KoinComponent {

    companion object

    private val messagesSender: MessagesSender by inject(named("customer"))
    private val remoteRepository: RemoteRepository by inject()

    /**
     * The read request is launched on the sender's scope and not awaited, so it can finish after
     * sendText is called; failures are only logged.
     */
    private fun readChat(id: Int, isBroadcast: Boolean) {
        messagesSender.launch {
            try {
                remoteRepository.readChat(id, isBroadcast)
            } catch (e: Exception) {
                logException("HcMessageSenderService", e)
            }
        }
    }

    override fun getKoin(): Koin = getKoinInstance()

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == "com.synevik.library.ACTION_MESSAGE_REPLY") {
            RemoteInput.getResultsFromIntent(intent)?.let { results ->
                val replyText = results.getString("HC_EXTRA_TEXT_REPLY")
                // A missing id defaults to chat 0 and a missing flag to false.
                val chatId = intent.getIntExtra("HC_EXTRA_ITEM_ID", 0)
                val isBroadcast = intent.getBooleanExtra("HC_IS_BROADCAST", false)
                // Without RemoteInput results or reply text, nothing is read or sent.
                replyText?.let {
                    readChat(chatId, isBroadcast)
                    messagesSender.sendText(chatId, it, visible = isBroadcast)
                }
            }
        }
    }

}
