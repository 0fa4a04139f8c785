/*
 * Feeds a RecyclerView with chat messages held newest first, plus an optional loading footer after
 * the oldest one, and gives a MarginItemDecoration the margins for each item. New batches go
 * through addMessages, which merges each message into an existing item matched by id, group or
 * read state and prepends the rest. Most edits build a copy of the list, reset grouping on
 * affected neighbours with refreshItemAt, and pass it to updateMessages, which sorts, diffs and
 * dispatches. Binding works out each message's group position and first-of-day flag from its two
 * neighbours and stores them on the model, where getTopMargin reads them later.
 */
package com.synevik.library.ui.screens.chat.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.adapters.holders.ProgressHolder
import com.synevik.library.ui.screens.chat.adapters.holders.SystemHolder
import com.synevik.library.ui.screens.chat.adapters.holders.base.BaseHolder
import com.synevik.library.utils.diff_utils.MessagesListDiffUtilCallback
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.isSameDay
import com.synevik.library.utils.views.divider.MarginItemDecoration

/**
 * isOutgoing only changes the bottom margin of position 0; viewHolderFactory both creates holders
 * and decides whether timestamps get adjusted; parentView supplies the context for margin sizes.
 */
internal class MessagesAdapter(
    private val parentView: ViewGroup,
    private val isOutgoing: Boolean,
    private val viewHolderFactory: ChatViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    MarginItemDecoration.Listener {

    /**
     * Kept newest first by updateMessages, so index 0 is the newest message. The footer is not
     * stored here, and bind writes position and showTime straight onto these models.
     */
    private val messages = arrayListOf<MessageModel>()

    private var accentColor: Int? = null

    private fun getMessageAt(index: Int): MessageModel? = messages.getOrNull(index)

    /**
     * When true, one extra position exists at index messages.size, after the oldest message.
     */
    private var hasLoadingFooter: Boolean = false

    /**
     * A null on either side gives false, so the ends of the list never join a group. Joining needs
     * the same from, authorId and chatId and the same day.
     */
    private fun isSameGroup(current: MessageModel?, next: MessageModel?): Boolean {
        if (current == null) return false
        if (next == null) return false

        return current.from == next.from
                && current.authorId == next.authorId
                && current.chatId == next.chatId
                && isSameDay(current.timestamp, next.timestamp)
    }

    private fun updateMessages(list: List<MessageModel>) {
        val sortedList = list.sortedByDescending { it.timestamp }
        // calculateDiff runs synchronously and reads the old contents of messages, so it must
        // finish before messages is cleared below.
        val diffResult = DiffUtil.calculateDiff(MessagesListDiffUtilCallback(messages, sortedList))
        messages.clear()
        messages.addAll(sortedList)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProgressHolder) {
            holder.bindProgress()
            return
        }
        val message = getMessageAt(position) ?: return
        if (holder is SystemHolder) {
            holder.bindMessage(message)
            return
        }
        // With newest first, position + 1 is the older neighbour and position - 1 the newer one.
        val prevMessage = getMessageAt(position + 1)
        val nextMessage = getMessageAt(position - 1)

        val isFirstMessageOfDay = !isSameDay(message.timestamp, prevMessage?.timestamp)
        val isNextSameGroup = isSameGroup(message, prevMessage)
        val isPreviousSameGroup = isSameGroup(nextMessage, message)

        // FIRST means the message joins only the newer neighbour, LAST only the older one. For
        // example, three items in a row from one sender on one day give FIRST, MIDDLE, LAST from
        // older to newer.
        val position = when {
            !isNextSameGroup && !isPreviousSameGroup -> HCPosition.SINGLE
            !isNextSameGroup && isPreviousSameGroup -> HCPosition.FIRST
            isNextSameGroup && isPreviousSameGroup -> HCPosition.MIDDLE
            else -> HCPosition.LAST
        }

        // Stored on the model so getTopMargin can use it, which means margins reflect the latest
        // bind.
        message.position = position
        message.showTime = isFirstMessageOfDay

        if (holder is BaseHolder) {
            holder.setUserId(accentColor)
            holder.bindMessage(message, isFirstMessageOfDay, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        viewHolderFactory.createViewHolder(parent, viewType)

    override fun getItemCount(): Int = messages.size + if (hasLoadingFooter) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // The footer always takes the last position, so it sits past every message index.
        if (hasLoadingFooter && position == itemCount - 1) {
            return MessageTypes.LOADING.code
        }
        // Positions past the stored messages, or messages without a type, report NONE.
        return getMessageAt(position)?.type?.code ?: MessageTypes.NONE.code
    }

    fun clearMessages() {
        val size = messages.size
        messages.clear()
        // Only message positions are removed; a footer stays and moves to index 0.
        notifyItemRangeRemoved(0, size)
    }

    /**
     * The built message carries only an id and one article part, and goes through addMessages, so
     * an existing item with the same id takes it as a merge.
     */
    fun addArticleMessage(newMessageId: Int, articleDto: KbOutModel, isSenderHC: Boolean) {
        addMessages(
            listOf(
                MessageModel(
                    id = newMessageId,
                    parts = listOf(
                        MessagePart.Article(
                            MessageModel.Article(
                                articleDto.id,
                                articleDto.title,
                                articleDto.url,
                                articleDto.langTag,
                            )
                        )
                    ),
                ),
            ),
            isSenderHC
        )
    }

    fun removeMessage(message: MessageModel, isSenderHC: Boolean) {
        val position = findMergeIndex(message, messages, isSenderHC)

        // After removeAt, the older neighbour sits at position and the newer one at position - 1,
        // so both get their grouping reset.
        if (position >= 0 && position <= itemCount) {
            messages.removeAt(position)
            notifyItemRemoved(position)
            val updatedList = ArrayList(messages)
            refreshItemAt(position, updatedList)
            refreshItemAt(position - 1, updatedList)
            updateMessages(updatedList)
        }
    }

    /**
     * Example: with adjusting on, previous 1000 and adjustment 2, a message stamped 900 becomes
     * 1003. Later stamps stay as they are. The message object passed in is changed in place.
     */
    private fun adjustTimestamp(message: MessageModel, previousTimestamp: Long, adjustment: Int) {
        if (viewHolderFactory.shouldAdjustTimestamps() && message.timestamp < previousTimestamp) {
            message.timestamp = previousTimestamp + 1 + adjustment
        }
    }

    private fun findMergeIndex(
        message: MessageModel,
        list: List<MessageModel>,
        isSenderHC: Boolean
    ): Int {
        // Id matches ignore -1 and group matches ignore blank ids. A read match counts only at
        // index 0, and since index 0 is checked first it wins over an id match further down. No
        // match gives -1.
        list.forEachIndexed { index, item ->
            val matchesById = item.id != -1 && item.id == message.id
            val matchesByGroup = item.groupId.isNotBlank() && item.groupId == message.groupId
            val matchesByRead = !matchesById && isSenderHC && item.isRead && message.isRead
            when {
                matchesById || matchesByGroup -> return index
                matchesByRead && index == 0 -> return 0
            }
        }
        return -1
    }

    private fun prependMessages(list: List<MessageModel>) {
        list.forEachIndexed { index, message ->
            val previous = messages.lastOrNull()?.timestamp ?: 0L
            adjustTimestamp(message, previous, index)
        }
        val updatedList = ArrayList(messages)
        updatedList.addAll(0, list)
        // Index list.size is the first existing item after the prepended messages. Resetting it
        // lets its grouping follow the new neighbour.
        refreshItemAt(list.size, updatedList)
        updateMessages(updatedList)
    }

    /**
     * Keeps an article loaded for the message at [position], so a rebind shows it without loading
     * it again. Skipped while a page is loading, as the position may have moved.
     */
    fun bindArticle(position: Int, article: KbOutModel, isLoading: Boolean) {
        if (isLoading) return
        getMessageAt(position)?.parts?.forEach { part ->
            if (part is MessagePart.Article && part.article.id == article.id) {
                part.article = MessageModel.Article(article.id, article.title, article.url, article.langTag)
            }
        }
    }

    fun setAccentColor(color: Int?) {
        this.accentColor = color
    }

    fun addMessages(newMessages: List<MessageModel>, isSenderHC: Boolean) {
        val updatedList = ArrayList(messages)
        val restList = mutableListOf<MessageModel>()

        newMessages.forEachIndexed { index, message ->
            val targetIndex = findMergeIndex(message, messages, isSenderHC)
            if (targetIndex >= 0 && targetIndex <= itemCount) {
                val merged = updatedList[targetIndex].merge(message)
                val previous = messages.lastOrNull()?.timestamp ?: 0L
                adjustTimestamp(merged, previous, index)
                updatedList[targetIndex] = merged
                // targetIndex + 1 is the older neighbour, whose grouping may change with the
                // merged item.
                refreshItemAt(targetIndex + 1, updatedList)
            } else {
                restList.add(message)
            }
        }

        // Merges are sorted and dispatched first, so prependMessages then reads the updated
        // messages.
        updateMessages(updatedList)
        if (restList.isNotEmpty()) {
            prependMessages(restList)
        }
    }

    fun setHasLoadingFooter(hasLoadingFooter: Boolean) {
        if (this.hasLoadingFooter != hasLoadingFooter) {
            this.hasLoadingFooter = hasLoadingFooter
            if (this.hasLoadingFooter) {
                // messages.size is the footer's index, both when it appears and when it goes.
                notifyItemInserted(messages.size)
            } else {
                notifyItemRemoved(messages.size)
            }
        } else if (hasLoadingFooter && this.hasLoadingFooter != hasLoadingFooter) {
            notifyItemChanged(itemCount - 1)
        }
    }

    fun appendMessages(data: List<MessageModel>) {
        // Unlike updateMessages, nothing is sorted here: data follows the existing items in the
        // given order. The diff is taken before the first new item is swapped for its reset copy.
        val diffResult = DiffUtil.calculateDiff(MessagesListDiffUtilCallback(messages, messages + data))

        val updatedList = ArrayList(messages)
        val startIndex = updatedList.size
        updatedList.addAll(data)
        refreshItemAt(startIndex, updatedList)

        messages.clear()
        messages.addAll(updatedList)
        diffResult.dispatchUpdatesTo(this)
    }

    // Replaces the item with a copy whose position is reset, so it gets recomputed on bind.
    private fun refreshItemAt(index: Int, list: ArrayList<MessageModel>) {
        // An index outside the list does nothing.
        list.getOrNull(index)?.let {
            val copy = MessageModel(it).apply { position = HCPosition.NONE }
            list.removeAt(index)
            list.add(index, copy)
        }
    }

    fun markMessagesRead(messagesIds: List<Int>) {
        val updatedList = ArrayList(messages)

        for (i in 0 until updatedList.size) {
            val message = updatedList[i]
            // The copied list shares its objects with messages, so setting isRead in place would
            // change both sides of the diff and hide the update; a new copy keeps the old state in
            // messages.
            if (messagesIds.contains(message.id)) {
                updatedList.removeAt(i)
                updatedList.add(i, MessageModel(message).apply { isRead = true })
            }
        }

        updateMessages(updatedList)
    }

    override fun getTopMargin(position: Int): Int {
        val message = try {
            getMessageAt(position)
        } catch (e: Exception) {
            null
        } ?: return 0

        // System messages get no top margin, whatever position was stored.
        if (message.type == MessageTypes.SYSTEM) return 0

        return when (message.position) {
            // MIDDLE and LAST both continue a group from the older neighbour, so they get the 3
            // size; SINGLE, FIRST and NONE get 10.
            HCPosition.MIDDLE, HCPosition.LAST -> parentView.context.dimenToPixelSize(3)
            else -> parentView.context.dimenToPixelSize(10)
        }
    }

    override fun getBottomMargin(position: Int): Int = when {
        // Position 0 is the newest message, so only that item gets a bottom margin, 28 when
        // outgoing and 10 otherwise.
        isOutgoing && position == 0 -> parentView.context.dimenToPixelSize(28)
        !isOutgoing && position == 0 -> parentView.context.dimenToPixelSize(10)
        else -> 0
    }
}
