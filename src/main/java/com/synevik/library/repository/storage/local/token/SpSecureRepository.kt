/*
 * Keeps auth tokens in SharedPreferences under per-user keys, plus a last-user pointer that
 * decides whose tokens are read. Each token save writes the token JSON and moves the pointer to
 * that user in one edit, so getAccessToken and getRefreshToken return the tokens of the user saved
 * most recently. An init model is stored as Gson JSON. A separate id set through setDeviceId lives
 * only in memory for the lifetime of this instance.
 */
package com.synevik.library.repository.storage.local.token

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.synevik.library.repository.models.local.InitModel
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader

internal class SpSecureRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
) : SecureRepository {

    companion object {
        private const val REGISTRATION_DATA_KEY = "registration_data"

        private const val EMAIL_KEY = "user_email"
        private const val API_REFRESH_TOKEN_KEY = "key_refresh_token_"
        private const val API_ACCESS_TOKEN_KEY = "key_token_"

        /**
         * Holds the user suffix of the most recent save; readToken and clearTokens return early
         * when it is absent.
         */
        internal const val LAST_USER_KEY = "last_user"

    }

    /**
     * Not persisted: a new instance starts with null until setDeviceId is called.
     */
    private var currentDomain: String? = null

    override fun saveToken(key: String?, token: Token) {
        // Uses the given key, else the last saved user; with neither, nothing is saved.
        val domain = key ?: getLastUser() ?: return

        saveToken(
            domain,
            API_REFRESH_TOKEN_KEY,
            token
        )
    }

    override fun setToken(domain: String, token: Token) {
        saveToken(domain, API_ACCESS_TOKEN_KEY, token)
    }

    override fun remove(email: String?) {
        // The pointer, the email entry and both tokens for this user go in one edit.
        val user = email ?: getLastUser()

        try {
            sp.edit()
                .remove(LAST_USER_KEY)
                .remove(EMAIL_KEY)
                .remove("$API_ACCESS_TOKEN_KEY$user")
                .remove("$API_REFRESH_TOKEN_KEY$user")
                .apply()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun clearTokens() {
        val lastUser = getLastUser() ?: return
        // Only the access token is removed; the refresh token and the last-user pointer remain.
        clearToken(lastUser)
    }

    override fun getAccessToken(): Token? {
        return readToken(API_ACCESS_TOKEN_KEY)
    }

    override fun getRefreshToken(): Token? {
        return readToken(API_REFRESH_TOKEN_KEY)
    }

    override fun getUserId(): String? {
        return currentDomain
    }

    override fun getInitModel(): InitModel? {
        return sp.getString(REGISTRATION_DATA_KEY, null)?.let { json ->
            val reader = JsonReader(
                BufferedReader(InputStreamReader(ByteArrayInputStream(json.toByteArray(Charsets.UTF_8)), Charsets.UTF_8))
            )
            gson.fromJson<InitModel>(reader, InitModel::class.java)
        }
    }

    override fun setInitModel(data: InitModel?) {
        // A null model is written as the JSON text "null", which getInitModel parses back to null.
        sp.edit()
            .putString(REGISTRATION_DATA_KEY, gson.toJson(data))
            .apply()
    }

    override fun setDeviceId(deviceId: String?) {
        currentDomain = deviceId
    }

    private fun saveToken(key: String, prefKey: String, token: Token) {
        // A token without an email takes the storage key as its email, so the stored JSON names
        // the user it was saved under.
        if (token.getUserEmail().isNullOrBlank()) {
            token.setUserEmail(key)
        }

        // Token and pointer go in one editor, so a later read finds the token under the user the
        // pointer names.
        val editor = sp.edit()
            .putString(
                prefKey + key,
                gson.toJson(token)
            )
            .putString(
                LAST_USER_KEY,
                key
            )

        editor.apply()
    }

    fun clearToken(domain: String) {
        removeToken(domain, API_ACCESS_TOKEN_KEY)
    }


    private fun removeToken(email: String, prefKey: String) {
        sp.edit()
            .remove(prefKey + email)
            .apply()
    }

    private fun readToken(prefKey: String): Token? {
        val user = getLastUser() ?: return null

        return sp.getString(prefKey + user, null)?.let { json ->
            val reader = JsonReader(
                BufferedReader(InputStreamReader(ByteArrayInputStream(json.toByteArray(Charsets.UTF_8)), Charsets.UTF_8))
            )
            gson.fromJson<Token>(reader, Token::class.java)
        }
    }

    private fun getLastUser(): String? {
        return sp.getString(LAST_USER_KEY, null)
    }

}
