/*
 * Keeps one ordered list of chats and turns each change to it into the matching RecyclerView
 * notification. Pages are merged and re-sorted by date, while single updates move the changed chat
 * to the top. When loading is on, one extra loader row follows the chats. Agent names, avatars and
 * online marks come from the listener every time a row is bound.
 */
package com.synevik.library.ui.screens.chats_list.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.loadAvatar
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.divider.MarginItemDecoration

/** The chats list, newest first, with an unread count on each chat that has unread messages. */
internal class ChatsAdapter(
    context: Context,
    private val theme: ThemeModel,
    private val themeController: ThemeController,
    private val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), MarginItemDecoration.Listener {

    /**
     * Colours applied to every chat row each time it is bound, and the tint given to the loader
     * row.
     */
    class ThemeModel(
        val avatarSize: Int,
        val unreadBackgroundColor: Int,
        val unreadTextColor: Int,
        val titleColor: Int,
        val messageColor: Int,
        val timeColor: Int,
        val draftColor: Int,
        val avatarPlaceholderColor: Int,
        val progressColor: Int,
        val backgroundColor: Int,
    )

    /**
     * The chat count is reported after merges, prepends and removals. A replace or a draft update
     * keeps the count unchanged.
     */
    interface Listener {
        fun onChatClick(data: ChatData)
        fun onChatsCountChanged(count: Int)
        /**
         * Receives null when the chat's agent id is negative, meaning the chat has no agent.
         */
        fun getUser(id: Int?): HcUserModel?
        fun isUserOnline(id: Int): Boolean
    }

    private val inflater = LayoutInflater.from(context)
    /**
     * Positions 0 until size are chat rows, so each notify call uses indexes into this list.
     */
    private val chats = mutableListOf<ChatData>()
    /**
     * When true, one loader row sits at index chats.size, just after the last chat.
     */
    private var showLoading = false

    fun clearChats() {
        chats.clear()
        notifyDataSetChanged()
    }

    /** A page of chats: known ones are replaced in place, new ones added, newest first. */
    fun mergeChats(data: List<ChatData>) {
        // For example, with [A, B] and a page [B', C], B' takes B's slot and C is appended, giving
        // [A, B', C] before sorting.
        data.forEach { chat ->
            val index = chats.indexOfFirst { it.id == chat.id }
            if (index >= 0) chats[index] = chat else chats += chat
        }
        // The sort key is the later of the last message date and the creation time, so a chat with
        // no messages still sorts by when it was made.
        chats.sortByDescending { maxOf(it.lastMessageDate, it.createdAtTimestamp) }
        // A full refresh is used because the sort can move any row.
        notifyDataSetChanged()
        listener.onChatsCountChanged(chats.size)
    }

    fun prependChat(chat: ChatData) {
        // An existing id is handled as a replace. Each of the two methods calls the other only
        // after checking whether the id is present, so they cannot recurse endlessly.
        if (chats.any { it.id == chat.id }) return replaceChat(chat)
        chats.add(0, chat)
        notifyItemInserted(0)
        listener.onChatsCountChanged(chats.size)
    }

    /** A changed chat moves to the top with its new message. */
    fun replaceChat(chat: ChatData) {
        val index = chats.indexOfFirst { it.id == chat.id }
        if (index < 0) return prependChat(chat)
        chats.removeAt(index)
        chats.add(0, chat)
        // For example, index 3 is moved to 0, then row 0 is rebound with the new data. The move is
        // skipped when the chat is already on top.
        if (index != 0) notifyItemMoved(index, 0)
        notifyItemChanged(0)
    }

    fun removeChat(chat: ChatData) {
        val index = chats.indexOfFirst { it.id == chat.id }
        if (index < 0) return
        chats.removeAt(index)
        notifyItemRemoved(index)
        listener.onChatsCountChanged(chats.size)
    }

    /** Redraws the rows, so the agents' online marks are current. */
    fun onBecameVisible() = notifyItemRangeChanged(0, chats.size)

    fun setShowLoading(show: Boolean) {
        if (showLoading == show) return
        showLoading = show
        // Inserting or removing at chats.size touches only the trailing loader row.
        if (show) notifyItemInserted(chats.size) else notifyItemRemoved(chats.size)
    }

    /** Chats carrying a draft show its text in place of the last message. */
    fun updateDrafts(drafts: List<ChatData>) {
        drafts.forEach { draft ->
            val index = chats.indexOfFirst { it.id == draft.id }
            // Only an actual text change is written and notified, which avoids rebinding unchanged
            // rows.
            if (index >= 0 && chats[index].lastMessageText != draft.lastMessageText) {
                chats[index] = chats[index].copy(lastMessageText = draft.lastMessageText)
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount() = chats.size + if (showLoading) 1 else 0

    /**
     * Type 0 is a chat row and type 1 is the loader.
     */
    override fun getItemViewType(position: Int) = if (position < chats.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) {
            ChatHolder(inflater.inflate(R.layout.item_hc_chat, parent, false))
        } else {
            // The loader has nothing to bind, so onBindViewHolder ignores it. Its root view is
            // cast to a ProgressBar to tint it.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_hc_chats_loader, parent, false)) {}.also {
                (it.itemView as ProgressBar).indeterminateTintList = ColorStateList.valueOf(theme.progressColor)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChatHolder) holder.bind(chats[position])
    }

    private inner class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar = view.findViewById<AvatarView>(R.id.hcChatAvatar)!!
        private val name = view.findViewById<TextView>(R.id.hcChatName)!!
        private val message = view.findViewById<TextView>(R.id.hcChatMessage)!!
        private val time = view.findViewById<TextView>(R.id.hcChatTime)!!
        private val unread = view.findViewById<TextView>(R.id.hcChatUnread)!!

        fun bind(chat: ChatData) {
            itemView.setBackgroundColor(theme.backgroundColor)
            itemView.setOnClickListener { listener.onChatClick(chat) }
            // The assigned agent comes before the current agent. A negative id means no agent, so
            // getUser gets null and the avatar falls back to its placeholder.
            val agentId = chat.assignedAgentId ?: chat.currentAgentId
            val agent = listener.getUser(agentId.takeIf { it >= 0 })
            avatar.loadAvatar(agent?.avatarUrl, agent?.getDisplayName().orEmpty(), theme.avatarPlaceholderColor)
            // The avatar is dimmed when there is no agent or the agent is offline.
            avatar.alpha = if (agentId >= 0 && listener.isUserOnline(agentId)) 1f else 0.6f
            name.text = agent?.getDisplayName()
            name.setTextColor(theme.titleColor)
            // An empty draft is no draft
            val draft = chat.lastMessageText?.takeIf { it.isNotEmpty() }
            message.text = draft ?: chat.lastMessageItem?.text
            message.setTextColor(if (draft != null) theme.draftColor else theme.messageColor)
            // A last message date of zero or less falls back to the creation time.
            time.text = formatTime(chat.lastMessageDate.takeIf { it > 0 } ?: chat.createdAt)
            time.setTextColor(theme.timeColor)
            val unreadCount = chat.unreadMessagesCount
            unread.isVisible = unreadCount > 0
            // The count text is set even when hidden, so a reused holder never shows a stale
            // count.
            unread.text = unreadCount.toString()
            unread.setTextColor(theme.unreadTextColor)
            unread.setBackgroundColor(theme.unreadBackgroundColor)
            name.setTypeface(null, if (unreadCount > 0) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
