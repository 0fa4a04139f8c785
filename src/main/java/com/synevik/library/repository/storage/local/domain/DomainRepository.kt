package com.synevik.library.repository.storage.local.domain

/**
 * The organisation's domain: it replaces `_dps_` in the API hosts and keys the stored tokens.
 */
interface DomainRepository {
    fun setDomain(value: String?)

    fun get(): String?
}
