/*
 * Bundles a type, a main colour and one theme per screen area into the chat's theme, and is built
 * only through its Builder. Builder(type) starts from each area's light defaults, and for DARK it
 * replaces the chat, message and toolbar areas with darker ones. Builder(mainColor) keeps the
 * light defaults and uses Type.DEFAULT. On construction the theme writes its main-colour flag into
 * the chat area, and colorsByKey flattens chosen colours into a map keyed by path.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import com.synevik.library.utils.extensions.getPrimaryTextColor

/**
 * The chat's colours. A theme of Type.DEFAULT takes its main colour over the other colours of its
 * areas (bubbles, links, buttons); DARK and CUSTOM use each area's own colours.
 */
class HCTheme private constructor(
    val type: Type,
    @ColorInt val mainColor: Int,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val systemAlerts: HCSystemAlertsTheme,
    val preChatTheme: HCPreChatTheme,
    val notifications: HCNotificationsTheme
) {
    init {
        // Runs on every construction, so when build returns, the new theme's chat area carries
        // that theme's flag.
        invalidate()
    }

    /**
     * Depends on the type alone: Builder(DEFAULT_MAIN_COLOR) still gives true, and
     * Builder(Type.CUSTOM) gives false whatever colours it is given.
     */
    fun usesCustomMainColor(): Boolean = type == Type.DEFAULT

    /** Passes the main-colour flag on to the areas that read it. */
    fun invalidate() {
        // The flag is written into the chat-area object itself, so a chat area passed to two
        // themes holds the value of whichever theme ran invalidate last. Calling this again
        // restores this theme's value.
        chatArea.usesCustomMainColor = usesCustomMainColor()
    }

    /** Every colour by its path ("mainColor", "chatArea.backgroundColor"...), as HcColorDelegate reads them. */
    internal fun colorsByKey(): Map<String, Int?> = with(chatArea) {
        // Inside with(chatArea), unqualified names resolve to the chat area, so the other areas'
        // colours need their prefix; mainColor, which HCChatAreaTheme lacks, resolves to this
        // theme's field. The values are Int? because messageArea.inputFieldTextHintColor is
        // nullable. The key "systemAlerts.cancelTextColor" differs from the property
        // cancelButtonTextColor that it reads.
        mapOf(
            "mainColor" to mainColor,
            "chatArea.mainColorPrimaryTextColor" to getPrimaryTextColor(mainColor),
            "chatArea.backgroundColor" to backgroundColor,
            "chatArea.additionalMessagesBackgroundColor" to additionalMessagesBackgroundColor,
            "chatArea.incomingBubbleColor" to incomingBubbleColor,
            "chatArea.outcomingBubbleColor" to outcomingBubbleColor,
            "chatArea.incomingBubbleTextColor" to incomingBubbleTextColor,
            "chatArea.outcomingBubbleTextColor" to outcomingBubbleTextColor,
            "chatArea.incomingBubbleLinkColor" to incomingBubbleLinkColor,
            "chatArea.outcomingBubbleLinkColor" to outcomingBubbleLinkColor,
            "chatArea.incomingMarkdownCodeTextColor" to incomingMarkdownCodeTextColor,
            "chatArea.outcomingMarkdownCodeTextColor" to outcomingMarkdownCodeTextColor,
            "chatArea.incomingMarkdownCodeBackgroundColor" to incomingMarkdownCodeBackgroundColor,
            "chatArea.outcomingMarkdownCodeBackgroundColor" to outcomingMarkdownCodeBackgroundColor,
            "chatArea.incomingBlockQuoteColor" to incomingBlockQuoteColor,
            "chatArea.outcomingBlockQuoteColor" to outcomingBlockQuoteColor,
            "chatArea.incomingFileBackgroundColor" to incomingFileBackgroundColor,
            "chatArea.outcomingFileBackgroundColor" to outcomingFileBackgroundColor,
            "chatArea.incomingFileTextColor" to incomingFileTextColor,
            "chatArea.outcomingFileTextColor" to outcomingFileTextColor,
            "chatArea.incomingFileIconColor" to incomingFileIconColor,
            "chatArea.outcomingFileIconColor" to outcomingFileIconColor,
            "chatArea.systemMessageColor" to systemMessageColor,
            "chatArea.timeTextColor" to timeTextColor,
            "chatArea.progressViewsColor" to progressViewsColor,
            "chatArea.fabDownBackgroundColor" to fabDownBackgroundColor,
            "chatArea.attachmentIconsColor" to attachmentIconsColor,
            "chatArea.authorNameColor" to authorNameColor,
            "messageArea.backgroundColor" to messageArea.backgroundColor,
            "messageArea.inputFieldTextColor" to messageArea.inputFieldTextColor,
            "messageArea.inputFieldTextHintColor" to messageArea.inputFieldTextHintColor,
            "messageArea.outlineColor" to messageArea.outlineColor,
            "toolbarArea.backgroundColor" to toolbarArea.backgroundColor,
            "systemAlerts.backgroundColor" to systemAlerts.backgroundColor,
            "systemAlerts.messageTextColor" to systemAlerts.messageTextColor,
            "systemAlerts.cancelTextColor" to systemAlerts.cancelButtonTextColor,
            "systemAlerts.radioButtonTint" to systemAlerts.radioButtonTint
        )
    }

    /**
     * Builds a theme. Builder(type) starts from that type's preset; Builder(mainColor) is the light
     * preset with that main colour (Type.DEFAULT, so the main colour is used throughout).
     */
    class Builder private constructor(private var type: Type, @ColorInt private var mainColor: Int) {
        /**
         * These defaults are assigned when the private constructor runs, before either secondary
         * constructor's body, so assignments in those bodies override them.
         */
        private var shouldPaintIconsAutomatically = true
        private var chatArea = HCChatAreaTheme()
        private var messageArea = HCMessageAreaTheme()
        private var toolbarArea = HCToolbarAreaTheme()
        private var systemAlerts = HCSystemAlertsTheme()
        private var preChatTheme = HCPreChatTheme()
        private var notifications = HCNotificationsTheme()

        /**
         * Gives Java callers a Builder(int) overload with icon painting switched on.
         */
        @JvmOverloads
        constructor(@ColorInt mainColor: Int, shouldPaintIconsAutomatically: Boolean = true) :
            this(Type.DEFAULT, mainColor) {
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically
        }

        /**
         * DEFAULT and CUSTOM keep the light defaults and DEFAULT_MAIN_COLOR; only DARK swaps in
         * its presets.
         */
        constructor(type: Type) : this(type, DEFAULT_MAIN_COLOR) {
            if (type == Type.DARK) {
                // Only the named colours change; the others, such as outcomingBubbleTextColor,
                // keep the light defaults.
                chatArea = HCChatAreaTheme(
                    backgroundColor = 0xFF1E1F24.toInt(), incomingBubbleColor = 0xFF2C2E35.toInt(),
                    outcomingBubbleColor = 0xFF3A4A66.toInt(), incomingBubbleTextColor = 0xFFECEDEF.toInt(),
                    incomingBubbleLinkColor = 0xFFECEDEF.toInt(), incomingMarkdownCodeTextColor = 0xFFECEDEF.toInt(),
                    incomingMarkdownCodeBackgroundColor = 0xFF3A3C44.toInt(), systemMessageColor = 0xFFB0B4BC.toInt(),
                    authorNameColor = 0xFFECEDEF.toInt()
                )
                messageArea = HCMessageAreaTheme(
                    backgroundColor = 0xFF2C2E35.toInt(), inputFieldTextColor = 0xFFECEDEF.toInt(),
                    outlineColor = 0xFF1E1F24.toInt(), messageMenuBackgroundColor = 0xFF1E1F24.toInt(),
                    messageMenuSummaryTextColor = 0xFFB0B4BC.toInt(), messageMenuTextColor = 0xFFECEDEF.toInt()
                )
                // System alerts, pre-chat and notifications keep their light defaults in the dark
                // preset.
                toolbarArea = HCToolbarAreaTheme(backgroundColor = 0xFF2C2E35.toInt())
            }
        }

        /**
         * Each setter replaces the whole area, so
         * Builder(Type.DARK).setChatAreaTheme(HCChatAreaTheme()) ends with a light chat area.
         */
        fun setChatAreaTheme(theme: HCChatAreaTheme) = apply { chatArea = theme }
        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply { messageArea = theme }
        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply { toolbarArea = theme }
        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme) = apply { systemAlerts = theme }
        fun setPreChatTheme(theme: HCPreChatTheme) = apply { preChatTheme = theme }
        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply { notifications = theme }

        /**
         * Changes only the type, not the area presets or the main colour. LegacyThemeMapper uses
         * it to give a Builder(mainColor) the legacy type.
         */
        internal fun setType(type: Type) = apply { this.type = type }

        /**
         * The built theme holds the builder's own area objects, so two builds of different types
         * from one builder share a chat area, and its flag follows the later build.
         */
        fun build(): HCTheme = HCTheme(
            type, mainColor, shouldPaintIconsAutomatically, chatArea, messageArea, toolbarArea,
            systemAlerts, preChatTheme, notifications
        )
    }

    /** Colours of a card with a title and a description (knowledge-base lists). */
    data class CardTitleDescriptionTheme(
        @ColorInt val titleColor: Int,
        @ColorInt val descriptionColor: Int,
        @ColorInt val dividerColor: Int,
        @ColorInt val backgroundColor: Int,
        @ColorInt val titleAccentColor: Int = titleColor
    )

    /**
     * Only DEFAULT makes usesCustomMainColor true. LegacyThemeMapper converts the legacy type into
     * one of these by name.
     */
    enum class Type { DEFAULT, DARK, CUSTOM }

    companion object {
        /**
         * Serves as the default of the area colours that follow the main colour, and as
         * Builder(type)'s main colour.
         */
        @ColorInt
        const val DEFAULT_MAIN_COLOR: Int = 0xFF3E7BFA.toInt()
    }
}
