/*
 * Exposes one advanced setting from SharedPreferences: reading chats on open is on unless the flag
 * was stored as false.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences
import com.google.gson.Gson

internal class SpAdvancedSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
) : AdvancedSettingsRepository {

    override fun isReadChatOnOpen(): Boolean {
        return sp.getBoolean("shouldReadChatOnOpen", true)
    }

}
