/*
 * Wraps four API clients in suspend functions that callers use for application setup, device
 * registration, chats, auto and manual message tracking, knowledge base articles and customer
 * events. Most calls run inside retryIO. Some return the whole response, while others return only
 * its data field or a nested value. Two HcApi clients of the same type are routed differently:
 * apiProduct handles application, department and device registration calls, and apiDevice handles
 * chat, message, user, event and logout calls.
 */
package com.synevik.library.repository.remote

import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.utils.extensions.currentTimeMillis
import com.synevik.library.utils.extensions.formatIsoTimestamp
import com.synevik.library.utils.extensions.retryIO

import okhttp3.MultipartBody

class RemoteRepository(
    private val apiDevice: HcApi,
    private val apiProduct: HcApi,
    private val kbApi: KbApi,
    private val botApi: BotApi,
) {
    suspend fun loadApplication(id: Int) = retryIO { apiProduct.getApplicationAsync(id) }
    suspend fun parseUrl(url: String) = retryIO { kbApi.parseUrlAsync(url) }
    suspend fun registerDevice(deviceOut: NDeviceOut) = retryIO { apiProduct.registerDeviceAsync(deviceOut) }

    suspend fun getChatMessages(id: Int, params: HashMap<String, Any?>) =
        retryIO { apiDevice.getChatMessagesAsync(id, params) }

    suspend fun getBroadcastChat(id: Int) = retryIO { apiDevice.getBroadcastChatAsync(id) }

    /**
     * Takes data from the response returned by retryIO, so the data field is read after the
     * retried call has finished.
     */
    suspend fun loadDepartments(id: Int) = retryIO { apiProduct.loadDepartments(id) }.data

    /**
     * The count is read from the response's data after retryIO returns.
     */
    suspend fun getUnreadChatsCount() = retryIO { apiDevice.getUnreadChatsCountAsync() }.data.count

    /**
     * The token is read inside the retried block, so reading it is part of each attempt.
     */
    suspend fun signInKb(password: String) =
        retryIO { kbApi.authenticate(hashMapOf("password" to password)).token }

    // event tracking
    suspend fun pingOnline() {
        // This call is not wrapped in retryIO, unlike the tracking calls below, so its exception
        // reaches the caller directly.
        apiDevice.pingOnlineAsync()
    }

    suspend fun setAutoMessageOpened(id: Int) {
        retryIO { apiDevice.openAutoMessageAsync(id) }
    }

    suspend fun setAutoMessageClicked(id: Int) {
        retryIO { apiDevice.setAutoMessageClickedAsync(id) }
    }

    suspend fun setAutoMessageReplied(id: Int) {
        retryIO { apiDevice.setAutoMessageRepliedAsync(id) }
    }

    suspend fun setManualMessageOpened(id: Int) {
        retryIO { apiDevice.openManualMessageAsync(id) }
    }

    suspend fun setManualMessageClicked(id: Int) {
        retryIO { apiDevice.setManualMessageClickedAsync(id) }
    }

    suspend fun setManualMessageReplied(id: Int) {
        retryIO { apiDevice.setManualMessageRepliedAsync(id) }
    }

    // kb
    suspend fun rateArticle(id: Int, rating: Int, cid: String, articleRateId: Int) =
        retryIO(3) {
            // The branch is chosen again on every attempt. For example, articleRateId 12 updates
            // rating 12 with article, type and id, while 0 or a negative value creates a new
            // rating under cid with only the type.
            if (articleRateId > 0) {
                kbApi.updateRateKbArticleAsync(
                    articleRateId,
                    hashMapOf("article" to id, "type" to rating, "id" to articleRateId)
                )
            } else {
                kbApi.rateKbArticleAsync(cid, id, hashMapOf("type" to rating))
            }
        }

    suspend fun updateArticleViewers(id: Int, key: String) {
        // The arguments go in the order key then id, which is the reverse of this method's
        // parameters, and the call is not retried.
        kbApi.updateArticleViewers(key, id)
    }

    /**
     * The config is the first element of data. first() throws on an empty list, and because it
     * runs inside the retried block, retryIO sees that exception.
     */
    suspend fun getKnowledgeBaseConfig() = retryIO { kbApi.getKnowledgeBaseConfigAsync().data.first() }

    suspend fun getKbCategory(id: Int, cid: String) = retryIO { kbApi.getKbCategoryAsync(cid, id) }.data

    suspend fun getKbCategories(cid: String) = retryIO { kbApi.getKbCategoriesAsync(cid) }.data

    suspend fun search(query: String, cid: String) =
        retryIO { kbApi.searchKbArticlesAsync(cid, hashMapOf("query" to query)) }

    suspend fun getKbArticle(id: Int, cid: String) = retryIO { kbApi.getKbArticleAsync(cid, id) }.data

    suspend fun getKbArticlePreview(cid: Int, key: String) =
        retryIO(5) { kbApi.getKbArticlePreviewAsync(cid, key) }

    suspend fun updateUser(id: Int, deviceOut: NDeviceOut) =
        retryIO { apiDevice.updateUserAsync(id, deviceOut) }

    suspend fun sendCustomerEvent(id: Int, key: String, data: Map<String, Any?>): String {
        // The timestamp is computed once, before retryIO, so every attempt sends the same
        // created_at value.
        val dataObject: HashMap<String, Any> = hashMapOf(
            "name" to key,
            "created_at" to formatIsoTimestamp(currentTimeMillis()),
            "data" to data
        )
        // The attributes object is nested as a one-element array under data, giving the shape
        // data, then [attributes: {name, created_at, data}].
        val customerEventParams: HashMap<String, Any?> = hashMapOf(
            "data" to arrayOf(
                hashMapOf("attributes" to dataObject)
            )
        )
        retryIO { apiDevice.customerEventAsync(id, customerEventParams) }
        // Returns the event name that was passed in, not anything from the response.
        return key
    }

    suspend fun getChat(id: Int) = retryIO { apiDevice.getChatAsync(id) }

    /**
     * The upload is not wrapped in retryIO, so a failure propagates after a single call.
     */
    suspend fun uploadFile(multiPart: MultipartBody.Part) =
        apiDevice.uploadFileAsync(multiPart)

    /**
     * Sends the same request as updateChatStatus(id, 5).
     */
    suspend fun endChat(id: Int) {
        retryIO {
            apiDevice.updateChatAsync(
                id,
                hashMapOf(
                    "status" to 5
                )
            )
        }
    }

    suspend fun updateChatStatus(id: Int, status: Int) {
        retryIO { apiDevice.updateChatAsync(id, hashMapOf("status" to status)) }
    }

    /**
     * The choice between broadcast and regular read is made inside the block, so each attempt hits
     * the same endpoint.
     */
    suspend fun readChat(id: Int, isBroadcast: Boolean) {
        retryIO {
            if (isBroadcast) {
                apiDevice.readBroadcastChatAsync(id)
            } else {
                apiDevice.readChatAsync(id)
            }
        }
    }

    suspend fun rateChat(id: Int, rating: Int) {
        retryIO {
            apiDevice.updateChatAsync(
                id,
                hashMapOf(
                    "rating" to rating
                )
            )
        }
    }

    /**
     * Returns only the data of the search response.
     */
    suspend fun searchChats(params: HashMap<String, Any?>) =
        retryIO { apiDevice.searchChatsAsync(params) }.data

    suspend fun getBroadcastChatMessages(id: Int, params: HashMap<String, Any?>) =
        retryIO { apiDevice.getBroadcastChatMessagesAsync(id, params) }

    suspend fun logout() {
        retryIO { apiDevice.logoutAsync() }
    }
}
