/*
 * Bundles three message mappers into one internal holder so they can be passed as a single
 * dependency; it adds no logic and keeps no state beyond those references.
 */
package com.synevik.library.repository.models.mappers

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper

internal class MessageMappers(
    val messageItemMapper: NMessageToMessageItemMapper,
    val messageOutItemMapper: MessageOutModelToMessageItemMapper,
    val messageSocketEditItemMapper: MessageSocketEditToMessageItemMapper
)
