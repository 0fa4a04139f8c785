package com.synevik.library.repository.storage.local.settings

interface AdvancedSettingsRepository {
    /**
     * Whether an opened chat is marked read at once.
     */
    fun isReadChatOnOpen(): Boolean
}
