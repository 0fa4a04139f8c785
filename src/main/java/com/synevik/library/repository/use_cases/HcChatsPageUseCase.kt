/*
 * Builds a paged chat search request and maps the remote result into ChatData items. Optional
 * filters go into the parameter map only when set. The remote call runs inside retryIO.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.chat.NChatDataListToChatItemsListMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.utils.extensions.retryIO
import com.synevik.library.ui.models.chat.ChatData

internal class HcChatsPageUseCase(
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val remoteRepository: RemoteRepository,
) : UseCase {

    suspend fun loadChatItems(
        page: Int,
        limit: Int = 100,
        assignee: Int = -1,
        searchQuery: String? = null,
        orderBy: String = "unread",
    ): List<ChatData> {
        val params = HashMap<String, Any?>()
        params["limit"] = limit
        // The offset counts items, not pages: page 2 with limit 100 gives offset 200.
        params["offset"] = page * limit
        params["orderBy"] = orderBy
        // A null or blank query leaves the key out instead of sending an empty filter.
        if (!searchQuery.isNullOrBlank()) {
            params["searchQuery"] = searchQuery
        }
        // Only positive ids filter by assignee, so the default -1 and 0 both mean any assignee.
        if (assignee > 0) {
            params["assignee"] = assignee
        }

        // Keeps retrying until the chats page is loaded
        val response = retryIO(attempts = Int.MAX_VALUE) {
            remoteRepository.searchChats(params)
        }

        return NChatDataListToChatItemsListMapper(chatInfoMapper).map(response)
    }
}
