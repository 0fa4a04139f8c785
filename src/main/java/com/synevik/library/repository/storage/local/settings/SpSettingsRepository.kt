/*
 * Stores SDK options, locale, push, sound and debug flags, timing values and cached application
 * responses in SharedPreferences, using Gson for object values. Some getter and setter pairs share
 * one key: sound and vibration use the same boolean, and isAnalyticsEnabled returns the value
 * written by setAnalyticsEnabled through isFirstLaunch. Options are read back with their theme
 * re-set and invalidated, and defaultTheme falls back to a freshly built default when no options
 * are stored or parsing fails. Application responses are cached per id under keys derived from
 * that id.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.models.remote.application.NApplicationResponse

internal class SpSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
) : SettingsRepository {

    companion object {
        private const val OPTIONS_KEY = "options_data"

        private const val LANGUAGE_KEY = "kb_locale"
        private const val DEVICE_TOKEN_KEY = "kb_locale_primary"

        private const val LAST_SYNC_TIME_KEY = "chats_creation_threshold_time"
        private const val EXPIRY_TIME_KEY = "chats_creation_threshold_time_start"

        private const val PUSH_ENABLED_KEY = "branding"
        private const val IS_FIRST_LAUNCH_KEY = "chats_creation_threshold_enabled"
        private const val IS_SOUND_ENABLED_KEY = "attachments"
        private const val DEBUG_MODE_KEY = "chat_rating"

        private const val VERSION_KEY = "chats_creation_threshold_count"
    }

    override fun setOptions(options: HCOptions?) {
        // Null options are ignored, so previously saved options stay in place.
        if (options == null) return

        val json = gson.toJson(options)
        sp.edit()
            .putString(OPTIONS_KEY, json)
            .apply()
    }

    override fun getOptions(): HCOptions? {
        val json = sp.getString(OPTIONS_KEY, null)
        // When nothing is stored, Gson returns null for a null string, so this yields null without
        // throwing; malformed JSON is caught below and also yields null.
        return try {
            gson.fromJson(json, HCOptions::class.java)
                ?.apply {
                    // reassign through the setter before invalidating
                    theme = theme
                    theme.invalidate()
                }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Recomputed on every access by parsing the stored options again.
     */
    override val defaultTheme: HCTheme
        get() = getOptions()?.theme ?: HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    override fun setLanguage(locale: String) {
        sp.edit()
            .putString(LANGUAGE_KEY, locale)
            .apply()
    }

    override fun getLanguage(): String {
        // Falls back to "en" when no language has been saved.
        return sp.getString(LANGUAGE_KEY, "en") ?: ""
    }

    override fun setDeviceToken(locale: String) {
        sp.edit()
            .putString(DEVICE_TOKEN_KEY, locale)
            .apply()
    }

    override fun getDeviceToken(): String {
        // Defaults to "en" when nothing is stored, like getLanguage.
        return sp.getString(DEVICE_TOKEN_KEY, "en") ?: ""
    }

    override fun setPushEnabled(enabled: Boolean) {
        sp.edit()
            .putBoolean(PUSH_ENABLED_KEY, enabled)
            .apply()
    }

    override fun isPushEnabled(): Boolean {
        return sp.getBoolean(PUSH_ENABLED_KEY, false)
    }

    override fun setVibrationEnabled(enabled: Boolean) {
        sp.edit()
            .putBoolean(IS_SOUND_ENABLED_KEY, enabled)
            .apply()
    }

    override fun isVibrationEnabled(): Boolean = isSoundEnabled()

    /**
     * Both setters and both getters use one key, so enabling sound also enables vibration and the
     * other way round.
     */
    override fun setSoundEnabled(enabled: Boolean) = setVibrationEnabled(enabled)

    override fun isSoundEnabled(): Boolean {
        return sp.getBoolean(IS_SOUND_ENABLED_KEY, false)
    }

    override fun getExpiryTime(): Long {
        // Returns -1 when unset; setExpiryTime(null) also stores -1, so the two cases read the
        // same.
        return sp.getLong(EXPIRY_TIME_KEY, -1)
    }

    override fun setExpiryTime(expiryTime: Long?) {
        sp.edit()
            .putLong(EXPIRY_TIME_KEY, expiryTime ?: -1)
            .apply()
    }

    override fun getLastSyncTime(): Long {
        return sp.getLong(LAST_SYNC_TIME_KEY, -1L)
    }

    override fun setLastSyncTime(lastSyncTime: Long) {
        sp.edit()
            .putLong(LAST_SYNC_TIME_KEY, lastSyncTime)
            .apply()
    }

    override fun setDebugMode(enabled: Boolean) {
        sp.edit()
            .putBoolean(DEBUG_MODE_KEY, enabled)
            .apply()
    }

    override fun isDebugMode(): Boolean {
        // Reads as true when the flag was never written.
        return sp.getBoolean(DEBUG_MODE_KEY, true)
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        sp.edit()
            .putBoolean(IS_FIRST_LAUNCH_KEY, enabled)
            .apply()
    }

    /**
     * Reads the same key that setAnalyticsEnabled writes.
     */
    override fun isAnalyticsEnabled(): Boolean = isFirstLaunch()

    override fun getVersion(): Int {
        return sp.getInt(VERSION_KEY, -1)
    }

    override fun setVersion(version: Int) {
        sp.edit()
            .putInt(VERSION_KEY, version)
            .apply()
    }

    override fun isFirstLaunch(): Boolean {
        return sp.getBoolean(IS_FIRST_LAUNCH_KEY, false)
    }

    override fun clear() {
        // Removes every key in this preferences file, including options and cached applications.
        sp.edit()
            .clear()
            .apply()
    }

    override fun cacheApplication(id: Int, application: NApplicationResponse?) {
        // For id 12 the key is "application12", so each application id gets its own entry.
        val applicationKey = "application$id"

        // A null application passes a null string, which SharedPreferences treats as removing the
        // key.
        sp.edit()
            .putString(applicationKey, application?.let {
                gson.toJson(it)
            })
            .apply()
    }

    override fun getApplication(id: Int): NApplicationResponse? {
        val applicationKey = "application$id"
        val json = sp.getString(applicationKey, null)

        return if (json != null) {
            // An absent entry returns null without calling Gson.
            gson.fromJson(json, NApplicationResponse::class.java)
        } else null
    }
}
