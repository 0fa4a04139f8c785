/*
 * Turns a sent message into a local reply broadcast: handle maps the outgoing model to its send
 * form and passes both to showReplyNotification, whose Boolean becomes the handler's result.
 */
package com.synevik.library.repository.remote.messages.chains

import android.content.Context
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.utils.extensions.sendCustomerBroadcast

internal abstract class NotifyMessageSentHandler(
    private val context: Context,
) : BaseMessageHandler() {

    override suspend fun handle(data: MessageOutModel): Boolean {
        val messageObj = MessageOutModelToSendModelMapper().map(data)
        return showReplyNotification(data, messageObj)
    }

    /**
     * Open so subclasses can replace the broadcast. The reply appears under "Message sent", and the
     * sender type goes in from.
     */
    open fun showReplyNotification(message: MessageOutModel, sentMessage: MessageSendModel): Boolean {
        // The chat id comes from the outgoing model, while text and from come from the mapped send
        // model, and the push type is always REPLY.
        context.sendCustomerBroadcast(HCPushDataModel(
            chatId = message.chatId,
            type = HCPushDataModel.PushType.REPLY,
            authorName = context.getString(R.string.a1),
            text = sentMessage.text,
            from = sentMessage.from,
        ))
        // Returns true without calling super.handle, so the message goes no further from here.
        return true
    }
}
