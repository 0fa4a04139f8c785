package com.synevik.library.ui.models.messages

/** Where a message sits in a run of messages from the same sender. */
enum class HCPosition {
    NONE, SINGLE, FIRST, MIDDLE, LAST
}
