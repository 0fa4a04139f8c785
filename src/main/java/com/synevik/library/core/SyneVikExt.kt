package com.synevik.library.core

import com.google.firebase.messaging.RemoteMessage

object SyneVikExt {
    // The chat backend's pushes name the organisation they come from; other pushes are the host's.
    @JvmStatic
    fun isSyneVikMessage(message: RemoteMessage): Boolean = message.data.containsKey("organization")
}
