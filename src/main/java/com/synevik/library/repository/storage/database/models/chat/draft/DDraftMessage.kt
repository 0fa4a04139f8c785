/*
 * Room entity storing a chat's draft text, timestamped when the object is constructed.
 */
package com.synevik.library.repository.storage.database.models.chat.draft

import androidx.room.Entity

@Entity
data class DDraftMessage(
    val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis()
)
