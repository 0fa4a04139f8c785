package com.synevik.library.ui.models.messages

/**
 * One page of a chat's messages, with the rating request found in it. [isAllLoaded] is set when
 * the page is the chat's last (oldest) one.
 */
data class MessagesDataBundle(
    val items: List<MessageModel> = emptyList(),
    val isRatingRequested: Boolean = false,
    val ratingValue: Int = 3,
    val chatId: Int = 0,
    val isAllLoaded: Boolean = true
)
