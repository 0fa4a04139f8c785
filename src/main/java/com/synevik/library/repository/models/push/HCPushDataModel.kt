/*
 * Describes one push notification payload, parcelable and carrying Gson field names for JSON. The
 * secondary constructor reads the string map of a Firebase RemoteMessage, parsing numbers and
 * booleans and passing text through emojify. The getters then derive the push kind and the usable
 * deeplink from the stored type.
 */
package com.synevik.library.repository.models.push

import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName
import com.synevik.library.utils.constants.resolveImageUrl
import com.synevik.library.utils.emojify.EmojiUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class HCPushDataModel(
    @SerializedName("app") private val app: String = "",
    @SerializedName("type") private val type: PushType = PushType.MESSAGE,
    @SerializedName("color") val color: String = "#ffea6069",
    @SerializedName("authorName") val authorName: String = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("chatId") val chatId: Int = 0,
    @SerializedName("isNewChat") private val isNewChat: Boolean = false,
    @SerializedName("isBroadcast") val isBroadcast: Boolean = false,
    @SerializedName("sender") val from: String = "",
    @SerializedName("fileType") private val fileType: String? = null,
    @SerializedName("organization") private val organization: String? = null,
    @SerializedName("badge") val badge: Int = 0,
    @SerializedName("deeplink") private val deeplink: String? = null
) : Parcelable {


    val isMessage: Boolean
        get() = type == PushType.MESSAGE

    val isReply: Boolean
        get() = type == PushType.REPLY

    val isDeeplink: Boolean
        get() = type == PushType.DEEPLINK

    /**
     * Gives the deeplink only for DEEPLINK pushes, so any other type returns null even when a
     * deeplink value was deserialized.
     */
    val activeDeeplink: String?
        get() = if (isDeeplink) deeplink else null

    /**
     * The fallbacks here differ from the primary defaults: a missing app or sender becomes agent,
     * authorName becomes Agent, chatId becomes -1 and badge becomes 1. A non-numeric chatId or
     * badge also takes these values, and toBoolean yields true only for the text true in any case.
     * deeplink is not read from the message.
     */
    constructor(message: RemoteMessage) : this(
        app = message.data["app"] ?: "agent",
        type = PushType.fromLabel(message.data["type"]),
        color = message.data["color"] ?: "#ffea6069",
        authorName = message.data["authorName"] ?: "Agent",
        avatar = message.data["avatar"]?.let { resolveImageUrl(0, it) },
        text = EmojiUtils.emojify(message.data["text"]),
        chatId = message.data["chatId"]?.toIntOrNull() ?: -1,
        isNewChat = message.data["isNewChat"]?.toBoolean() ?: false,
        isBroadcast = message.data["isBroadcast"]?.toBoolean() ?: false,
        from = message.data["sender"] ?: "agent",
        fileType = message.data["fileType"],
        organization = message.data["organization"],
        badge = message.data["badge"]?.toIntOrNull() ?: 1
    )

    /**
     * Labels are the values expected in the type field; RATING_REQUEST matches request_rating, not
     * its own name.
     */
    enum class PushType(val label: String) {
        MESSAGE("message"),
        REPLY("reply"),
        DEEPLINK("deeplink"),
        RATING_REQUEST("request_rating");

        companion object {
            /**
             * Matches the label exactly and case-sensitively; a null or unrecognized label falls
             * back to MESSAGE, so isMessage is true for it.
             */
            fun fromLabel(label: String?): PushType {
                return entries.find { it.label == label } ?: MESSAGE
            }
        }
    }
}
