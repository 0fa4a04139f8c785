package com.synevik.library.ui.models.chat

import android.graphics.drawable.Drawable
import com.synevik.library.core.models.user.HCUser

/**
 * A person of a chat (agent, customer or bot) as the screens show them: name, avatar or initials
 * on a colour, online and active state.
 */
class HcUserModel() {
    var id: Int = -1
    var name: String? = null
    var email: String? = null
    var avatarUrl: String? = null
    var avatar: Drawable? = null
    var color: Int = 0
    var avatarColor: Int = 0
    var isActive: Boolean = false
    var isOnline: Boolean = false
    var isBot: Boolean = false

    /** Up to two capital letters of the name's first words, e.g. "Ann Lee" gives "AL". */
    var initials: String = ""
        private set

    constructor(user: HCUser) : this() {
        id = user.serverId ?: -1
        name = user.name
        email = user.email
        refresh()
    }

    /** The name to show: the name, else the email, else nothing. */
    fun getDisplayName(): String = name ?: email.orEmpty()

    /** Works the initials out again from the current name (or email when there is no name). */
    fun refresh() {
        initials = (name ?: email).orEmpty().trim().split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .take(2)
            .joinToString("") { it.first().uppercase() }
    }
}
