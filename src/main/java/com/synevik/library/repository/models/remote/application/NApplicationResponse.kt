/*
 * Gson reads each property from the JSON key in its SerializedName. Because every parameter has a
 * default, the class also has a no-argument constructor, so keys absent from the response keep
 * these defaults. The nested types carry the agent map and the application's app key.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

/**
 * The application's settings: its agents, the pre-chat forms (for chats customers start and for
 * chats agents start), chat limits, branding and the flags the SDK keeps.
 */
data class NApplicationResponse(
    @SerializedName("agents") var agents: Agents? = null,
    @SerializedName("preChatForm") var preChatForm: NPreChatSettings? = null,
    @SerializedName("agentPreChatForm") var agentPreChatForm: NPreChatSettings? = null,
    @SerializedName("gdpr") var gdprModel: GdprModel? = null,
    @SerializedName("mobileAllowed") var isMobileAllowed: Boolean = true,
    @SerializedName("available") var isAvailable: Boolean = false,
    @SerializedName("enabled") var isEnabled: Boolean = true,
    @SerializedName("thresholdEnabled") var isThresholdEnabled: Boolean = false,
    @SerializedName("chatCreationThreshold") var chatCreationThreshold: Int = 0,
    @SerializedName("chatCreationThresholdMillis") var chatCreationThresholdMillis: Long = 0,
    @SerializedName("queueEnabled") var isQueueEnabled: Boolean = false,
    @SerializedName("branding") var branding: Boolean = true,
    @SerializedName("maxChats") var maxChats: Int = -1,
    @SerializedName("chatLimitPerAgent") var chatLimitPerAgent: Int = -1,
    @SerializedName("teamOnline") var isTeamOnline: Boolean? = null,
    @SerializedName("chatVisible") var isChatVisible: Boolean? = null,
    @SerializedName("application") var applicationData: ApplicationData? = null
) {
    /**
     * Returns the branding flag as read, which is true unless the response sets it to false.
     */
    fun shouldShowBranding(): Boolean = branding

    /** The form for chats customers start ([forCustomers]) or agents start; off when absent. */
    fun getPreChatSettings(forCustomers: Boolean): NPreChatSettings =
        (if (forCustomers) preChatForm else agentPreChatForm) ?: NPreChatSettings()

    /**
     * Agents sit in a map with string keys; the map is null when the response has no "map" key.
     */
    data class Agents(@SerializedName("map") var map: Map<String, Agent>? = null)

    /**
     * One agent as the server sends it; id falls back to 0 and online to false when the JSON omits
     * them. NApplicationAgentToHcUserModelMapper turns it into a chat user model.
     */
    data class Agent(
        @SerializedName("id") var id: Int = 0,
        @SerializedName("name") var name: String? = null,
        @SerializedName("email") var email: String? = null,
        @SerializedName("avatar") var avatar: String? = null,
        @SerializedName("color") var color: String? = null,
        @SerializedName("online") var isOnline: Boolean = false
    )

    /**
     * Wrapper reached as applicationData?.attributes?.appKey, which gives null when any level is
     * missing.
     */
    data class ApplicationData(@SerializedName("attributes") var attributes: Attributes? = null)

    /**
     * Holds only the app key, kept under "appKey".
     */
    data class Attributes(@SerializedName("appKey") var appKey: String? = null)
}
