package com.synevik.library.ui.models.messages

/** One page of a chat's messages, with the rating request found in it. */
data class MessagesDataBundle(
    val items: List<MessageModel>,
    val isRatingRequested: Boolean,
    val ratingValue: Int
)
