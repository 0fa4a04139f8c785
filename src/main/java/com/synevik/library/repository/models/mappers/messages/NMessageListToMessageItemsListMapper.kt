/*
 * Converts a list of server messages into the bundle shown by the message list, extracting the
 * rating state along the way. Each message is mapped on its own, and one that throws is logged and
 * skipped instead of failing the whole list.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagesDataBundle
import com.synevik.library.utils.Mapper

internal class NMessageListToMessageItemsListMapper(
    private val messageMapper: NMessageToMessageItemMapper,
) : Mapper<List<NMessage>, MessagesDataBundle> {

    override suspend fun map(messages: List<NMessage>): MessagesDataBundle {
        val items: List<MessageModel> = messages.mapNotNull {
            try {
                messageMapper.map(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        val index = items.indexOfFirst { it.tech?.kind == "request_rating" }
        val setRatingIndex = items.indexOfFirst { it.tech?.kind == "set_rating" }
        // getOrNull returns null when the index is -1, so a missing request item falls back to a
        // rating of 3.
        val ratingRequestItem =
            items.getOrNull(index)

        val rating = ratingRequestItem?.tech?.rating
        val filteredItems = items.filter { it.tech?.kind != "request_rating" }
        // A rating is requested only if a request_rating item exists and no set_rating item does;
        // for example, indices 2 and -1 give true, and 2 and 5 give false.
        val isRatingRequested = index >= 0 && setRatingIndex < 0

        return MessagesDataBundle(
            items = filteredItems,
            isRatingRequested = isRatingRequested,
            ratingValue = rating ?: 3
        )
    }
}
