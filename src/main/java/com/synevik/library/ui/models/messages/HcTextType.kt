package com.synevik.library.ui.models.messages

/** Kinds of the children of a block item; anything unknown is plain text. */
enum class HcTextType(val value: String) {
    TEXT("text"),
    CODE("code"),
    LINK("link");

    companion object {
        fun fromValue(value: String?): HcTextType = values().firstOrNull { it.value == value } ?: TEXT
    }
}
