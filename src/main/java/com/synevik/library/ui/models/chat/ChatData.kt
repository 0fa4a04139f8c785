/*
 * The chat model used by the chats list and the chat screen, mostly changed through copy().
 * unreadMessagesCount and isUnreadCounterCleared are mutable, and communicatedAgents is a mutable
 * set that copies share, since copy() is shallow. The nested enums map server strings to values,
 * falling back to UNKNOWN and SDK.
 */
package com.synevik.library.ui.models.chat

import com.synevik.library.ui.models.messages.MessageModel

/** A chat as the chats list and the chat screen show it. */
internal data class ChatData(
    val id: Int = 0,
    val createdAt: Long = 0,
    val status: Int? = null,
    val statusTimestamp: Long? = null,
    val createdAtTimestamp: Long = 0,
    val lastMessageDate: Long = 0,
    val lastMessageItem: MessageModel? = null,
    val userModel: HcUserModel? = null,
    val currentAgentId: Int = -1,
    val lastMessageTimestamp: Long? = null,
    val rating: Int? = null,
    val isOnline: Boolean = false,
    val heardFromData: Int = Int.MAX_VALUE,
    val isLockedByBot: Boolean = false,
    val isClosed: Boolean = false,
    var unreadMessagesCount: Int = -1,
    val assignedAgentId: Int? = null,
    val lastMessageText: String? = null,
    val customerTags: List<CustomerTag>? = null,
    val broadcast: Boolean = false,
    val autoTitled: Boolean = false,
    val createdWith: CreatedWith = CreatedWith.UNKNOWN,
    val chatProvider: ChatProvider = ChatProvider.SDK,
    val communicatedAgents: MutableSet<Int> = mutableSetOf()
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * as false.
     */
    var isUnreadCounterCleared: Boolean = false

    /** How the chat was started. */
    enum class CreatedWith(val value: String) {
        UNKNOWN(""),
        CUSTOMER_MESSAGE("customerMessage"),
        AGENT_MESSAGE("agentMessage"),
        BROADCAST("broadcast");

        companion object {
            /**
             * Matches the value exactly; null or an unknown string gives UNKNOWN.
             */
            fun fromValue(value: String?) = values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    /** The channel the chat runs on, by its provider key. */
    enum class ChatProvider(val key: String) {
        SDK("sdk"),
        EMAIL("email"),
        WIDGET("widget");

        companion object {
            /**
             * An unknown or null key gives SDK, so chats whose provider is not recognised are
             * treated as SDK chats.
             */
            fun fromProviderKey(key: String?) = values().firstOrNull { it.key == key } ?: SDK
        }
    }
}
