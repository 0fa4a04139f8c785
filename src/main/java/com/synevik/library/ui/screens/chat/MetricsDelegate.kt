package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.logger.logException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reports what the customer does with a broadcast (an auto or a manual message): opened once the
 * chat shows it, clicked when a link or video of it is opened, replied when the customer answers
 * and the broadcast becomes a chat. Finishing releases it.
 */
internal class MetricsDelegate(
    private val tracker: Repository,
    private val broadcast: MessageModel.Broadcast,
    private val listener: Listener
) {

    interface Listener : CoroutineScope {
        fun onMetricsDelegateReleased()
    }

    private val isManual = broadcast.type == MessageModel.Broadcast.Type.MANUAL_CHAT ||
            broadcast.type == MessageModel.Broadcast.Type.MANUAL_EMAIL

    private fun report(name: String, call: suspend Repository.(Int) -> Unit) {
        listener.launch {
            try {
                tracker.call(broadcast.id)
            } catch (e: Exception) {
                logException("MetricsDelegate.$name", e)
            }
        }
    }

    fun start() {
        if (isManual) report("opened") { fetchChatStatus(it) } else report("opened") { markChatRead(it) }
    }

    fun onBroadcastType(viewedSnapType: MessageModel.Broadcast.Type?, lastSeenSnapId: Int?) {
        // Only a click on a broadcast's message counts.
        if (viewedSnapType == null || viewedSnapType != broadcast.type || lastSeenSnapId != broadcast.id) return
        if (isManual) report("clicked") { fetchChatHistory(it) } else report("clicked") { fetchChatMessages(it) }
    }

    fun finish() {
        if (isManual) report("replied") { fetchChatInfo(it) } else report("replied") { deleteRemoteChat(it) }
        listener.onMetricsDelegateReleased()
    }
}
