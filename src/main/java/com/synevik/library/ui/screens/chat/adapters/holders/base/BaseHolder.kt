/*
 * Shared binding for chat message rows. bindMessage stores the message, resolves its author
 * through the listener, then sets the day header, status icon, time text, corners, avatar, author
 * name and click handler in a fixed sequence. Subclasses extend bindMessage after calling super,
 * and may override getBubbleColor and applyStyles. applyStyles colors the bubble, texts and icons
 * from the ThemeController. The message and user fields are readable by subclasses but are set
 * only here, so callbacks always see the values from the latest bind.
 */
package com.synevik.library.ui.screens.chat.adapters.holders.base

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.adapters.MessagesListener
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.extensions.formatDateStyled
import com.synevik.library.utils.extensions.locale
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.setAvatar
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.HCRoundCornerLayout

abstract class BaseHolder(
    view: View,
    private val themeController: ThemeController,
    protected val isIncoming: Boolean,
    protected val listener: MessagesListener
) : RecyclerView.ViewHolder(view), ThemeController.Listener {

    /**
     * Null until the first bindMessage call.
     */
    protected var message: MessageModel? = null
        private set

    protected var user: HcUserModel? = null
        private set

    private var userId: Int? = null
    private var isPrivate = false

    /**
     * Holds the day label that bindTime fills when showTime is true.
     */
    private val timeText = itemView.findViewById<TextView>(R.id.system_text)!!
    private val tailView = itemView.findViewById<View>(R.id.tail)!!
    private val clickTarget = itemView.findViewById<View>(R.id.click_area)!!
    private val avatarView = itemView.findViewById<AvatarView>(R.id.avatar)!!
    private val bubbleLayout: HCRoundCornerLayout = itemView.findViewById<HCRoundCornerLayout>(R.id.bubble_layout)!!
    private val spacerView: View = itemView.findViewById<View>(R.id.spacer)!!
    private val bubbleContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.bubble_container)!!
    private val statusIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.status_icon)!!
    private val indicatorIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.indicator_icon)!!
    private val bodyText: TextView = itemView.findViewById<TextView>(R.id.body_text)!!
    private val authorText: TextView = itemView.findViewById<TextView>(R.id.author_name)!!
    private val hiddenText: TextView = view.findViewById<TextView>(R.id.hidden_text)!!

    protected val theme: ThemeController
        get() = themeController

    open fun bindMessage(
        message: MessageModel,
        showTime: Boolean,
        position: HCPosition
    ) {
        this.message = message
        isPrivate = message.isPrivate
        // Without an author id the message belongs to the current agent
        user = message.authorId.let { if (it == null) listener.getAgent() else listener.getUserById(it) }

        indicatorIcon.isVisible = message.hasIndicator

        bindTime(showTime, message)
        bindStatus(message)
        // bodyText carries the formatted time, and applyStyles later colors it with the time
        // color.
        bodyText.text = message.formattedTime
        applyCorners()
        bindAvatar(position, user)

        // Reset on every bind so that a recycled row never keeps the hidden text visible.
        hiddenText.isGone = true
        bindAuthor(message)
        // The handler is replaced on each bind, and a tap only asks the listener to scroll to the
        // end.
        clickTarget.setOnClickListener { onHolderClick(this) }
    }

    /** A null part is a long press on the bubble outside its parts. */
    open fun onPartClick(part: MessagePart?) {
        // Ignored until a message has been bound.
        val message = message ?: return
        listener.onPartLongClicked(user?.name, message, part)
    }

    open fun setUserId(userId: Int?) {
        this.userId = userId
    }

    open fun applyStyles(message: MessageModel) {
        // The theme is applied first, so a subclass's onThemeChanged runs before the colors below
        // are set.
        onThemeChanged(themeController)

        //background
        bubbleContainer.setBackgroundColor(getBubbleColor(message))

        //text styles
        timeText.setTextColor(themeController.getThemeColor("chatArea.systemMessageColor"))
        // This one color is shared by the time text and both icons.
        val textColor = themeController.getThemeColor("chatArea.timeTextColor")
        bodyText.setTextColor(textColor)

        //icons
        statusIcon.setColorFilter(textColor)
        indicatorIcon.setColorFilter(textColor)
    }

    private fun bindAvatar(
        position: HCPosition,
        user: HcUserModel?
    ) {
        updateAlignment(themeController.isAvatarVisible, position)

        // Without an avatar url, the background is a per-user color keyed by the user id, which is
        // null when no user was found. With a url, the chat background color is used.
        val backgroundColor = if (user?.avatarUrl == null) {
            themeController.getAvatarBackgroundColor(user?.id)
        } else {
            themeController.getThemeColor("chatArea.backgroundColor")
        }

        val resId = 0

        // Only LAST or SINGLE rows show an avatar, and other positions clear it. Example: in a run
        // of three, the first two rows get no image and the last gets the avatar.
        if (position != HCPosition.SINGLE && position != HCPosition.LAST) {
            avatarView.setImageDrawable(null)
        } else {
            // Shows "?" when the user or its initials are missing.
            avatarView.setAvatar(
                imageUrl = resolveImageUrl(resId, user?.avatarUrl),
                name = user?.initials ?: "?",
                color = backgroundColor,
                placeholder = user?.avatar
            )
        }
    }

    open fun getBubbleColor(message: MessageModel): Int {
        // The color follows the message's own isOutgoing flag, not the holder's isIncoming.
        return if (message.isOutgoing) {
            themeController.getThemeColor("chatArea.outcomingBubbleColor")
        } else {
            themeController.getThemeColor("chatArea.incomingBubbleColor")
        }
    }

    private fun onHolderClick(
        holder: BaseHolder
    ) {
        holder.listener.onScrolledToEnd()
    }

    private fun updateAlignment(
        avatarVisible: Boolean,
        position: HCPosition
    ) {
        // Incoming rows with avatars hidden drop the tail and show the spacer, whatever their
        // position.
        if (!avatarVisible && isIncoming) {
            tailView.isGone = true
            spacerView.isVisible = true
            return
        }
        spacerView.isGone = true
        // Invisible rather than gone keeps the tail's space, so bubbles in a group stay aligned
        // with the one that shows the tail.
        when (position) {
            HCPosition.LAST, HCPosition.SINGLE -> {
                tailView.isVisible = true
            }
            else -> {
                tailView.isInvisible = true
            }
        }
    }

    private fun bindTime(
        showTime: Boolean,
        message: MessageModel
    ) {
        timeText.isVisible = showTime
        // Example: a timestamp from today shows the localized "today" string, one from yesterday
        // shows "yesterday", and anything older shows a date formatted for the view's locale.
        if (showTime) {
            val date = message.timestamp

            timeText.text = when {
                isToday(date) -> itemView.context.getString(R.string.today)
                isYesterday(date) -> itemView.context.getString(R.string.yesterday)
                else -> timeText.context.locale.let { formatDateStyled(date, locale = it) }
            }
        }
    }

    private fun bindAuthor(messageModel: MessageModel) {
        val author = user
        authorText.setTextColor(themeController.getThemeColor("chatArea.authorNameColor"))
        // Incoming rows never show the author. Outgoing rows show it only when the name is known
        // and the message's own position is FIRST or SINGLE, which is read from the message rather
        // than from bindMessage's position argument.
        if (isIncoming) {
            authorText.isGone = true
        } else if (!isIncoming) {
            val isVisible = author?.name != null && (messageModel.position == HCPosition.FIRST ||
                    messageModel.position == HCPosition.SINGLE)
            authorText.isVisible = isVisible
            authorText.text = author?.name
        }
    }

    private fun bindStatus(
        message: MessageModel
    ) {
        // The status icon is shown only for incoming rows.
        statusIcon.isVisible = isIncoming
        if (isIncoming) {
            // A positive id or the sent flag counts as delivered. Otherwise the sending icon is
            // shown. Delivered private messages get no icon, and the rest get read or sent
            // depending on isRead. Example: id 0 with isSent false gives ic_status_sending.
            val resId = if (message.id > 0 || message.isSent) {
                when {
                    message.isPrivate -> 0
                    message.isRead -> R.drawable.ic_status_read
                    !message.isRead -> R.drawable.ic_status_sent
                    else -> 0
                }
            } else {
                R.drawable.ic_status_sending

            }

            // Zero means no icon, so the drawable is cleared instead of loading a resource.
            if (resId != 0) {
                statusIcon.setImageResource(resId)
            } else {
                statusIcon.setImageDrawable(null)
            }
        } else {
            statusIcon.setImageDrawable(null)
        }
    }


    private fun applyCorners() {
        // All four corners are set the same way for every message, whatever its position.
        bubbleLayout.setCorners(true, true, true, true)
    }
}
