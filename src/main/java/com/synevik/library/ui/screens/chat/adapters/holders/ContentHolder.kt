/*
 * Binds a content message into an HcMessageView and forwards that view's callbacks to the
 * MessagesListener. bindMessage first runs the base binding, which stores the message and user
 * fields that the callbacks later read, then configures the view and applies styles. The bubble
 * turns transparent when the view reports a single emoji, and theme changes are passed straight to
 * the view.
 */
package com.synevik.library.ui.screens.chat.adapters.holders

import android.graphics.Color
import android.view.View
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.R
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.adapters.holders.base.BaseHolder
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.messages.HcMessageView

class ContentHolder(
    view: View,
    themeController: ThemeController,
    isIncoming: Boolean,
    listener: MessagesListener
) : BaseHolder(view, themeController, isIncoming, listener), ImageContainerHolder {

    private val messageView = view.findViewById<HcMessageView>(R.id.message_view)!!

    override fun bindMessage(
        message: MessageModel,
        showTime: Boolean,
        position: HCPosition
    ) {
        // Must run first, because it stores the message and resolved user that the callbacks below
        // read.
        super.bindMessage(message, showTime, position)
        messageView.apply {
            author = isIncoming
            isPrivate = message.isPrivate
            textListener = createMessageListener(message)
            onThemeChanged(theme)
            setMessages(message.parts, message.groupId)
            // Runs after setMessages so that getBubbleColor can ask the view whether the content
            // is a single emoji.
            applyStyles(message)
        }
    }

    override fun getBubbleColor(message: MessageModel): Int {
        return if (messageView.isSingleEmoji()) {
            Color.TRANSPARENT
        } else {
            super.getBubbleColor(message)
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        messageView.onThemeChanged(themeController)
    }

    /**
     * A new listener is built on every bind and captures that bind's message for the image, link
     * and video callbacks.
     */
    private fun createMessageListener(message: MessageModel) = object : HcMessageView.Listener {
        override fun onFileClick(file: MessagePart.File) {
            listener.onFileClicked(file)
        }

        override fun onImageClick(
            imageType: String?,
            url: SUri?
        ) {
            // The name comes from the user resolved during the latest bind, so it is null when no
            // author was found.
            listener.openFile(user?.name, imageType, url, message)
        }

        override fun onArticleClick(article: MessageModel.Article) {
            listener.onArticleClicked(article)
        }

        override fun loadFile(fileId: String, callback: (file: Any?) -> Unit) {
            listener.onCallback(fileId, callback)
        }

        override fun onLinkClick(link: Link) {
            listener.onLinkClicked(link, message.broadcast?.type, message.broadcast?.id)
        }

        override fun onLinkLongClick(link: Link) {
            listener.onLinkLongClicked(link, message.broadcast?.type, message.broadcast?.id)
        }

        override fun onVideoClick(video: VideoPreviewModel?) {
            // A null preview is dropped instead of being forwarded.
            video ?: return
            listener.onVideoClicked(video, message.broadcast?.type, message.broadcast?.id)
        }

        override fun onPartLongClick(part: MessagePart?) {
            // Long presses on a part reuse onPartClick, which reports them to the listener as a
            // part long click.
            onPartClick(part)
        }

        override fun loadArticle(articleId: Int, callback: (article: KbOutModel) -> Unit) {
            // Reads the holder's current message rather than the captured one, and passes -1 when
            // no message is bound.
            listener.onPageRequested(this@ContentHolder.message?.id ?: -1, articleId, callback)
        }

        override fun onPartsEmptyChanged(isEmpty: Boolean) {
            // Also reads the holder's current message, and does nothing when none is bound.
            this@ContentHolder.message?.let { message ->
                listener.onMessageClick(message, isEmpty)
            }
        }
    }
}
