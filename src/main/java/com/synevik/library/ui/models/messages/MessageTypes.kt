package com.synevik.library.ui.models.messages

/** View types of the messages list; code is the adapter's view type. */
enum class MessageTypes(val code: Int) {
    NONE(0),
    LOADING(1),
    SYSTEM(2),
    CONTENT_AGENT(3),
    CONTENT_CUSTOMER(4);

    val isOutgoing: Boolean get() = this == CONTENT_CUSTOMER

    val isIncoming: Boolean get() = this == CONTENT_AGENT

    val isSystem: Boolean get() = this == SYSTEM

    val isLoader: Boolean get() = this == LOADING
}
