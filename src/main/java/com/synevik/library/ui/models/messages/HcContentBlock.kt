package com.synevik.library.ui.models.messages

/** Kinds of top-level content items of a message, by their server value. */
enum class HcContentBlock(val value: String) {
    TEXT("text"),
    BLOCK("block"),
    CODE("code"),
    IMAGE("image"),
    VIDEO("video"),
    BLOCKQUOTE("blockquote"),
    KNOWLEDGE_BASE("knowledge_base");

    companion object {
        fun fromValue(value: String?): HcContentBlock? = values().firstOrNull { it.value == value }
    }
}
