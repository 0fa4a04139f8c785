/*
 * Gson model of an edited message sent over the socket: the message id, its chat id, read and
 * edited flags, update time, customer name, and optional content items and files.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.models.remote.messages.NFile

data class MessageSocketEdit(

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("read")
    var isRead: Boolean = false,

    @SerializedName("updatedAt")
    var updatedAt: String = "",

    @SerializedName("chat")
    var chat: Int = 0,

    @SerializedName("edited")
    var isEdited: Boolean = false,

    @SerializedName("customerName")
    var customerName: String = "",

    @SerializedName("content")
    var content: List<NContentItem>? = null,

    @SerializedName("file")
    var files: List<NFile>? = null

) {

    // Not part of equals/hashCode/toString
    @SerializedName("emailText")
    var emailText: String? = null

    /**
     * The text variants are declared in the class body, so copy() and the component functions
     * leave them out; Gson builds the object through the no-argument constructor, so they stay
     * null when their keys are absent.
     */
    @SerializedName("htmlText")
    var htmlText: String? = null

    @SerializedName("markdownText")
    var markdownText: String? = null

    @SerializedName("text")
    var text: String? = null

}
