/*
 * Holds one user-state change that Gson reads from socket JSON: an id plus nullable online,
 * blocked and unsubscribed flags, where null means the key was absent from the payload. The
 * boolean accessors turn null into false. equals, hashCode and toString all cover the same four
 * fields.
 */
package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

class SUserChanged {

    @SerializedName("id")
    var id = 0
        private set

    @SerializedName("blocked")
    private var isBlocked: Boolean? = null

    @SerializedName("unsubscribed")
    private var isUnsubscribed: Boolean? = null

    @SerializedName("online")
    var online: Boolean? = null
        private set

    /**
     * Null and false both read as not blocked, so hasBlocked is the only way to tell an absent key
     * from an explicit false.
     */
    fun isBlocked() = (isBlocked == true)
    fun hasBlocked() = (isBlocked != null)

    fun isOnline() = (online == true)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SUserChanged) return false

        if (id != other.id) return false
        if (online != other.online) return false
        if (isBlocked != other.isBlocked) return false
        if (isUnsubscribed != other.isUnsubscribed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (online?.hashCode() ?: 0)
        result = 31 * result + (isBlocked?.hashCode() ?: 0)
        result = 31 * result + (isUnsubscribed?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SUserChanged(id=$id, online=$online, isBlocked=$isBlocked, isUnsubscribed=$isUnsubscribed)"
    }
}
