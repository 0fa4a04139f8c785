package com.synevik.library.ui.models.chat

/** What the chat screen shows about the other side. */
enum class UserState {
    ONLINE, OFFLINE, SOMEONE_TYPING
}
