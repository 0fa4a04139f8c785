/*
 * Builds a new HCTheme from a legacy one in a single pass. Each area is rebuilt field by field:
 * every colour resource the legacy theme sets is resolved to an ARGB value through the context,
 * every drawable id it sets is copied, and each unset key falls back to a default instance of the
 * new area. The areas then go into a Builder(mainColor) whose type is replaced with the legacy
 * type. Fields the legacy theme cannot set, such as radioButtonTint or smallIcon, keep the new
 * defaults.
 */
package com.synevik.library.core.options.theme

import android.content.Context
import androidx.core.content.ContextCompat
import com.synevik.library.core.options.design.HcThemeItem
import com.synevik.library.core.options.design.HCTheme as LegacyTheme

/**
 * Turns a legacy theme (colours as resource ids) into an HCTheme (colours as values): each colour
 * the legacy theme sets is resolved, every other one keeps the new theme's default.
 */
@Suppress("DEPRECATION")
class LegacyThemeMapper(private val context: Context) {

    /**
     * Returns null when the key is absent, which lets the caller fall back with ?:. A present id
     * is resolved with ContextCompat.getColor, which throws Resources.NotFoundException for an
     * unknown id. The result is fixed when mapping runs, so later configuration changes don't
     * reach the mapped theme.
     */
    private fun HcThemeItem.color(key: String): Int? = values[key]?.let { ContextCompat.getColor(context, it) }

    private fun HcThemeItem.res(key: String): Int? = values[key]

    /**
     * A null legacy avatar gives null. Otherwise only the two placeholder colours carry over, and
     * isCustomerAvatarVisible and useDefaultAvatarColors stay false.
     */
    private fun avatar(theme: com.synevik.library.core.options.design.HCAvatarTheme?) = theme?.let {
        HCAvatarTheme(it.color("placeholderBackgroundColor"), it.color("placeholderTextColor"))
    }

    /**
     * Precondition: the names of the legacy theme type, branding and button type must exist in the
     * new enums, since valueOf throws IllegalArgumentException otherwise.
     */
    fun map(legacy: LegacyTheme): HCTheme {
        val chat = legacy.chatArea
        // This default instance supplies the fallback for each unset key; for example, with no
        // "timeTextColor" in the legacy map, the new timeTextColor keeps the default's value.
        val d = HCChatAreaTheme()
        // The legacy Code keys, such as incomingCodeTextColor, feed the MarkdownCode fields here.
        // The avatar and branding come from the legacy fields outside the map.
        val chatArea = HCChatAreaTheme(
            backgroundColor = chat.color("backgroundColor") ?: d.backgroundColor,
            additionalMessagesBackgroundColor = chat.color("additionalMessagesBackgroundColor") ?: d.additionalMessagesBackgroundColor,
            incomingBubbleColor = chat.color("incomingBubbleColor") ?: d.incomingBubbleColor,
            outcomingBubbleColor = chat.color("outcomingBubbleColor") ?: d.outcomingBubbleColor,
            incomingBubbleTextColor = chat.color("incomingBubbleTextColor") ?: d.incomingBubbleTextColor,
            outcomingBubbleTextColor = chat.color("outcomingBubbleTextColor") ?: d.outcomingBubbleTextColor,
            incomingBubbleLinkColor = chat.color("incomingBubbleLinkColor") ?: d.incomingBubbleLinkColor,
            outcomingBubbleLinkColor = chat.color("outcomingBubbleLinkColor") ?: d.outcomingBubbleLinkColor,
            incomingMarkdownCodeTextColor = chat.color("incomingCodeTextColor") ?: d.incomingMarkdownCodeTextColor,
            outcomingMarkdownCodeTextColor = chat.color("outcomingCodeTextColor") ?: d.outcomingMarkdownCodeTextColor,
            incomingMarkdownCodeBackgroundColor = chat.color("incomingCodeBackgroundColor") ?: d.incomingMarkdownCodeBackgroundColor,
            outcomingMarkdownCodeBackgroundColor = chat.color("outcomingCodeBackgroundColor") ?: d.outcomingMarkdownCodeBackgroundColor,
            incomingBlockQuoteColor = chat.color("incomingBlockQuoteColor") ?: d.incomingBlockQuoteColor,
            outcomingBlockQuoteColor = chat.color("outcomingBlockQuoteColor") ?: d.outcomingBlockQuoteColor,
            incomingFileBackgroundColor = chat.color("incomingFileBackgroundColor") ?: d.incomingFileBackgroundColor,
            outcomingFileBackgroundColor = chat.color("outcomingFileBackgroundColor") ?: d.outcomingFileBackgroundColor,
            incomingFileTextColor = chat.color("incomingFileTextColor") ?: d.incomingFileTextColor,
            outcomingFileTextColor = chat.color("outcomingFileTextColor") ?: d.outcomingFileTextColor,
            incomingFileIconColor = chat.color("incomingFileIconColor") ?: d.incomingFileIconColor,
            outcomingFileIconColor = chat.color("outcomingFileIconColor") ?: d.outcomingFileIconColor,
            systemMessageColor = chat.color("systemMessageColor") ?: d.systemMessageColor,
            timeTextColor = chat.color("timeTextColor") ?: d.timeTextColor,
            progressViewsColor = chat.color("progressViewsColor") ?: d.progressViewsColor,
            fabDownBackgroundColor = chat.color("fabDownBackgroundColor") ?: d.fabDownBackgroundColor,
            attachmentIconsColor = chat.color("attachmentIconsColor") ?: d.attachmentIconsColor,
            authorNameColor = chat.color("authorNameColor") ?: d.authorNameColor,
            avatarTheme = avatar(chat.avatarTheme),
            branding = HCChatAreaTheme.Branding.valueOf(chat.branding.name)
        )
        // The message, toolbar, alert and pre-chat areas follow the same read-or-default pattern,
        // each with its own default instance.
        val message = legacy.messageArea
        val m = HCMessageAreaTheme()
        // navigationBarColor and buttonTextColor have no legacy counterpart and keep their
        // defaults.
        val messageArea = HCMessageAreaTheme(
            backgroundColor = message.color("backgroundColor") ?: m.backgroundColor,
            inputFieldTextColor = message.color("inputFieldTextColor") ?: m.inputFieldTextColor,
            inputFieldTextHintColor = message.color("inputFieldTextHintColor") ?: m.inputFieldTextHintColor,
            outlineColor = message.color("outlineColor") ?: m.outlineColor,
            buttonType = HCMessageAreaTheme.ButtonType.valueOf(message.buttonType.name),
            buttonSendBackgroundSelector = message.res("buttonSendBackgroundSelector") ?: m.buttonSendBackgroundSelector,
            attachmentsIcon = message.res("attachmentsIcon") ?: m.attachmentsIcon,
            messageMenuBackgroundColor = message.color("messageMenuBackgroundColor") ?: m.messageMenuBackgroundColor,
            messageMenuSummaryTextColor = message.color("messageMenuSummaryTextColor") ?: m.messageMenuSummaryTextColor,
            messageMenuIconColor = message.color("messageMenuIconColor") ?: m.messageMenuIconColor,
            messageMenuTextColor = message.color("messageMenuTextColor") ?: m.messageMenuTextColor
        )
        val toolbar = legacy.toolbarArea
        val t = HCToolbarAreaTheme()
        // statusBarColor has no fallback: an unset legacy value gives null, the same as the new
        // default.
        val toolbarArea = HCToolbarAreaTheme(
            backgroundColor = toolbar.color("backgroundColor") ?: t.backgroundColor,
            statusBarColor = toolbar.color("statusBarColor"),
            outlineColor = toolbar.color("outlineColor") ?: t.outlineColor,
            agentsTextColor = toolbar.color("agentsTextColor") ?: t.agentsTextColor,
            backButtonDrawableRes = toolbar.res("backButtonDrawableRes") ?: t.backButtonDrawableRes,
            closeButtonDrawableRes = toolbar.res("closeButtonDrawableRes") ?: t.closeButtonDrawableRes,
            avatarTheme = avatar(toolbar.avatarTheme)
        )
        val alerts = legacy.systemAlerts
        val s = HCSystemAlertsTheme()
        // radioButtonTint has no legacy key and keeps its default.
        val systemAlerts = HCSystemAlertsTheme(
            toastsBackgroundColor = alerts.color("toastsBackgroundColor") ?: s.toastsBackgroundColor,
            toastsTextColor = alerts.color("toastsTextColor") ?: s.toastsTextColor,
            headerColor = alerts.color("headerColor") ?: s.headerColor,
            warningHeaderColor = alerts.color("warningHeaderColor") ?: s.warningHeaderColor,
            backgroundColor = alerts.color("backgroundColor") ?: s.backgroundColor,
            messageTextColor = alerts.color("messageTextColor") ?: s.messageTextColor,
            acceptButtonTextColor = alerts.color("acceptButtonTextColor") ?: s.acceptButtonTextColor,
            cancelButtonTextColor = alerts.color("cancelButtonTextColor") ?: s.cancelButtonTextColor,
            welcomeScreenBackgroundColor = alerts.color("welcomeScreenBackgroundColor") ?: s.welcomeScreenBackgroundColor,
            welcomeScreenTextColor = alerts.color("welcomeScreenTextColor") ?: s.welcomeScreenTextColor
        )
        val preChat = legacy.preChatTheme
        val p = HCPreChatTheme()
        // gdprLinkTextColor is not set from the legacy theme, so it stays null.
        val preChatTheme = HCPreChatTheme(
            backgroundColor = preChat.color("backgroundColor") ?: p.backgroundColor,
            messageBackgroundColor = preChat.color("messageBackgroundColor") ?: p.messageBackgroundColor,
            messageTextColor = preChat.color("messageTextColor") ?: p.messageTextColor,
            inputFieldTextColor = preChat.color("inputFieldTextColor") ?: p.inputFieldTextColor,
            inputFieldTextHintColor = preChat.color("inputFieldTextHintColor") ?: p.inputFieldTextHintColor,
            inputFieldBackgroundDrawableRes = preChat.res("inputFieldBackgroundDrawableRes") ?: p.inputFieldBackgroundDrawableRes,
            buttonContinueBackgroundSelector = preChat.res("buttonContinueBackgroundSelector") ?: p.buttonContinueBackgroundSelector
        )
        // Only the avatar's placeholder colours are used, for the drawn notification avatar. A
        // missing avatar leaves the background null, and a missing text colour falls back to
        // HcNotificationTheme's default textColor.
        val notificationAvatar = avatar(legacy.notifications.avatarTheme)
        // The colour is copied unresolved because the legacy setColor already takes an ARGB value.
        // The channel titles and smallIcon keep their defaults.
        val notifications = HCNotificationsTheme(
            color = legacy.notifications.color,
            notificationTheme = HCNotificationsTheme.HcNotificationTheme(
                notificationAvatar?.avatarPlaceholderBackgroundColor,
                notificationAvatar?.avatarPlaceholderTextColor ?: HCNotificationsTheme.HcNotificationTheme().textColor
            )
        )
        // The legacy main colour is a resource id and is resolved here. setType then replaces
        // Type.DEFAULT with the legacy type, so any legacy type other than DEFAULT gives
        // usesCustomMainColor false, even though the builder started from a main colour. Each set
        // call replaces an area wholesale, so none of the builder's light presets remain.
        return HCTheme.Builder(ContextCompat.getColor(context, legacy.mainColor), legacy.shouldPaintIconsAutomatically)
            .setType(HCTheme.Type.valueOf(legacy.theme.name))
            .setChatAreaTheme(chatArea)
            .setMessageAreaTheme(messageArea)
            .setToolbarAreaTheme(toolbarArea)
            .setSystemAlertsTheme(systemAlerts)
            .setPreChatTheme(preChatTheme)
            .setNotificationsTheme(notifications)
            .build()
    }
}
