/*
 * Stores and returns a single domain string in SharedPreferences.
 */
package com.synevik.library.repository.storage.local.domain

import android.content.SharedPreferences

internal class SpDomainRepository(
    private val sp: SharedPreferences
) : DomainRepository {

    /**
     * Passing null removes the stored domain, so get returns null again.
     */
    override fun setDomain(value: String?) {
        sp.edit()
            .putString(DOMAIN_KEY, value)
            .apply()
    }

    override fun get(): String? {
        return sp.getString(DOMAIN_KEY, null)
    }

    companion object {
        private const val DOMAIN_KEY = "domain"
    }

}
