/*
 * Room entity linking an article, a customer and a locale to an integer rating type.
 */
package com.synevik.library.repository.storage.database.models.kb.rating

import androidx.room.Entity

@Entity
data class DRatingHistory constructor(
    val id: Int,
    val article: Int,
    val type: Int,
    var customer: Int,
    val locale: String
)
