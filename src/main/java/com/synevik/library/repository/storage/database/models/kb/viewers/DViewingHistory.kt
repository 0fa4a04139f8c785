/*
 * Room entity linking an article, a customer and a locale; every field has a default value.
 */
package com.synevik.library.repository.storage.database.models.kb.viewers

import androidx.room.Entity

@Entity
data class DViewingHistory constructor(
    val id: Int = 0,
    val article: Int = 0,
    val customer: Int = 0,
    val locale: String = ""
)
