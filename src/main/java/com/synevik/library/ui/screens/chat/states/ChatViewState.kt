/*
 * Lists every state the chat screen can emit. Signals without data are data objects, and the
 * states that carry a chat id, rating, bot parameters or error text are plain classes, so they
 * compare by identity.
 */
package com.synevik.library.ui.screens.chat.states

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel

internal sealed class ChatViewState : BaseViewState {
    data object Loading : ChatViewState()
    data object TeamOnline : ChatViewState()
    data object TeamOffline : ChatViewState()
    data object WaitingFormRequestVisible : ChatViewState()
    data object WaitingFormRequestGone : ChatViewState()
    data object ChatBotAnswerRequestGone : ChatViewState()
    class ChatBotAnswerRequestVisible(
        val parameters: MessageModel.BotParameters,
        val user: HcUserModel?,
    ) : ChatViewState()

    class RatingRequestVisible(
        val rating: Int,
    ) : ChatViewState()
    data object RatingRequestGone : ChatViewState()
    data object PreChatFormRequest : ChatViewState()
    data object DepartmentsFormRequest : ChatViewState()

    class ChatCreated(
        val chatId: Int,
    ) : ChatViewState()

    data object ChatDeleted : ChatViewState()
    data object NewChat : ChatViewState()
    data object NewBroadcastChat : ChatViewState()
    class Error(
        val message: String,
    ) : ChatViewState()
}
