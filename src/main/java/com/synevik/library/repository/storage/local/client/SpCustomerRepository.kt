/*
 * Persists the current customer's session state in SharedPreferences: token, email, a
 * Gson-serialized HCUser, numeric ids, the unread count and two boolean flags. Optional integers
 * are stored as -1 when absent, and getters turn them back into null by keeping only non-negative
 * values. setCustomerId compares the incoming id with the stored one to set or drop the re-init
 * flag, and getCredentials returns that flag together with the id. clear(false) drops the profile
 * and session values but keeps the customer id and that flag, so the comparison still works after
 * a partial clear.
 */
package com.synevik.library.repository.storage.local.client

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser

internal class SpCustomerRepository(
    private val sp: SharedPreferences,
    private val gson: Gson
) : CustomerRepository {

    companion object {
        private const val EMAIL_KEY = "chat_screen"
        private const val TOKEN_KEY = "user_model_id"
        private const val UNREAD_COUNT_KEY = "user_id"
        private const val USER_KEY = "user"
        private const val COMPANY_ID_KEY = "last_chat"
        private const val IS_LOGGED_IN_KEY = "last_chat_broadcast"
        private const val CUSTOMER_ID_KEY = "device_id"
        private const val IS_NEW_AUTHORIZED_KEY = "device_id_live_info"
    }

    /**
     * Writes the same flag that isLoggedIn reads and that clear(false) removes.
     */
    override fun setNotificationsEnabled(enabled: Boolean) {
        sp.edit()
            .putBoolean(IS_LOGGED_IN_KEY, enabled)
            .apply()
    }

    override fun setReinitRequired(required: Boolean) {
        sp.edit()
            .putBoolean(IS_NEW_AUTHORIZED_KEY, required)
            .apply()
    }

    override fun setToken(token: String?) {
        // Empty or blank tokens count as null, so the key is removed instead of stored; for
        // example "  " clears the token.
        val finalToken = if (token.isNullOrBlank()) null else token

        finalToken?.let {
            sp.edit()
                .putString(TOKEN_KEY, it)
                .apply()
        } ?: sp.edit()
            .remove(TOKEN_KEY)
            .apply()
    }

    override fun setEmail(email: String?) {
        sp.edit()
            .putString(EMAIL_KEY, email)
            .apply()
    }

    override fun isLoggedIn(): Boolean {
        return sp.getBoolean(IS_LOGGED_IN_KEY, false)
    }

    override fun getCredentials(): Pair<Int, Boolean> {
        // Pairs the stored customer id (-1 if none) with the re-init flag, which reads as false
        // when absent.
        return getSessionVersion() to sp.getBoolean(IS_NEW_AUTHORIZED_KEY, false)
    }

    override fun setCustomerId(id: Int) {
        // Read before editing, so the comparison uses the previous id: stored 5 with new 5 removes
        // the flag, stored 5 with new 7 sets it, and nothing stored (-1) sets it whatever the new
        // id is.
        val oldId = getSessionVersion()

        sp
            .edit()
            .apply {
                // the id counts as new unless it matches the stored one
                if (oldId != -1 && oldId == id) {
                    remove(IS_NEW_AUTHORIZED_KEY)
                } else {
                    putBoolean(IS_NEW_AUTHORIZED_KEY, true)
                }
            }
            .putInt(CUSTOMER_ID_KEY, id)
            .apply()

    }

    override fun setUnreadCount(unreadCount: Int?) {
        // Null is stored as -1, which getUnreadCount reads back as null.
        sp.edit()
            .putInt(UNREAD_COUNT_KEY, unreadCount ?: -1)
            .apply()
    }

    override fun setCompanyId(id: Int?) {
        sp.edit()
            .putInt(COMPANY_ID_KEY, id ?: -1)
            .apply()
    }

    override fun setCustomer(user: HCUser?) {
        // A null user leaves any stored customer in place rather than removing it.
        user?.let {
            val json = gson.toJson(user)
            sp.edit()
                .putString(USER_KEY, json)
                .apply()
        }
    }

    override fun getToken(): String? {
        return sp.getString(TOKEN_KEY, null)
    }

    override fun getEmail(): String? {
        return sp.getString(EMAIL_KEY, null)
    }

    override fun getCompanyId(): Int? {
        // Any negative stored value, including the -1 written for null, reads as null.
        return sp.getInt(COMPANY_ID_KEY, -1).takeIf { it >= 0 }
    }

    override fun getCustomer(): HCUser? {
        return sp.getString(USER_KEY, null)?.let { json ->
            gson.fromJson(json, HCUser::class.java)
        }
    }

    override fun getUnreadCount(): Int? {
        return sp.getInt(UNREAD_COUNT_KEY, -1).takeIf { it >= 0 }
    }

    override fun getUserId(): Int? = getSessionVersion().takeIf { it >= 0 }

    override fun getSessionVersion(): Int {
        return sp.getInt(CUSTOMER_ID_KEY, -1)
    }

    override fun logout() {
        // Only the token is removed; the customer id, user JSON and flags stay.
        setToken(null)
    }

    override fun reset() {
        super.reset()
    }

    override fun clear(clearAll: Boolean) {
        if (clearAll) {
            sp.edit()
                .clear()
                .apply()
        } else {
            // The customer id and the re-init flag are kept.
            sp.edit()
                .remove(EMAIL_KEY)
                .remove(USER_KEY)
                .remove(TOKEN_KEY)
                .remove(COMPANY_ID_KEY)
                .remove(UNREAD_COUNT_KEY)
                .remove(IS_LOGGED_IN_KEY)
                .apply()
        }
    }

}
