/*
 * Holds an auth token string with its owner email, lifetime in seconds and creation time, and
 * decides expiry from the wall clock. equals and hashCode cover all four fields, so two tokens
 * with the same string but different creation times are unequal.
 */
package com.synevik.library.repository.storage.local.token

/**
 * User auth token; [toString] yields the value prefixed with `Bearer`.
 */
class Token(
    private var userEmail: String? = null,
    private val token: String,
    private val lifetimeSeconds: Int = 0,
    private val createdAtMillis: Long = System.currentTimeMillis(),
) {

    fun getUserEmail(): String? {
        return userEmail
    }

    fun setUserEmail(userEmail: String?) {
        this.userEmail = userEmail
    }

    fun getToken(): String {
        return token
    }

    fun isExpired() : Boolean {
        // Elapsed time is truncated to whole seconds: with a 60 s lifetime, a token 60.9 s old is
        // not expired and one 61 s old is.
        return ((System.currentTimeMillis() - createdAtMillis) / 1000) > lifetimeSeconds
    }

    override fun toString(): String {
        return "Bearer $token"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Token) return false

        if (userEmail != other.userEmail) return false
        if (token != other.token) return false
        if (lifetimeSeconds != other.lifetimeSeconds) return false
        if (createdAtMillis != other.createdAtMillis) return false

        return true
    }

    override fun hashCode(): Int {
        // A null email contributes 0, since Kotlin's hashCode on a nullable value returns 0 for
        // null.
        var result = userEmail.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + lifetimeSeconds
        result = 31 * result + createdAtMillis.hashCode()
        return result
    }


}
