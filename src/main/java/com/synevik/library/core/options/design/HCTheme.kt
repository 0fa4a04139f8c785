/*
 * Assembles a complete color theme for the chat UI from six area sub-themes, a main color resource
 * and a theme Type. Builder picks a preset in its constructor: either a light preset driven by a
 * main color or a fixed dark preset. Callers can then replace any sub-theme whole before build().
 * build() hands the builder to a private constructor, and the init block walks every sub-theme,
 * telling each whether to use the main color and, for Type.DEFAULT only, which color.
 */
package com.synevik.library.core.options.design

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import com.synevik.library.R

/**
 * Color theme class.
 */
@Keep
@Deprecated("Use HCTheming.Builder instead")
class HCTheme private constructor(
    val theme: Type,
    @ColorRes val mainColor: Int,
    val shouldPaintIconsAutomatically: Boolean,
    val chatArea: HCChatAreaTheme,
    val messageArea: HCMessageAreaTheme,
    val toolbarArea: HCToolbarAreaTheme,
    val systemAlerts: HCSystemAlertsTheme,
    val preChatTheme: HCPreChatTheme,
    val notifications: HCNotificationsTheme
) {

    /**
     * Copies the builder's current field values once, so a later setter call on the same builder
     * reassigns the builder's field but does not reach this instance.
     */
    private constructor(builder: Builder) : this(
        builder.theme,
        builder.mainColor,
        builder.shouldPaintIconsAutomatically,
        builder.chatAreaTheme,
        builder.messageAreaTheme,
        builder.toolbarAreaTheme,
        builder.systemAlerts,
        builder.preChatTheme,
        builder.notificationsTheme
    )

    /**
     * Runs after every property is assigned, so invalidate() sees the final sub-themes; each
     * construction path syncs them exactly once here.
     */
    init {
        invalidate()
    }

    /**
     * True only for Type.DEFAULT; DARK and CUSTOM both return false. A builder made with
     * Builder(mainColor) gets Type.CUSTOM, so its color reaches sub-themes only through the preset
     * calls in getDefaultTheme, not through invalidate().
     */
    fun usesCustomMainColor(): Boolean {
        return theme == Type.DEFAULT
    }

    /**
     * Public, so it can be called again after construction to push the flag and color into the
     * same sub-theme objects once more.
     */
    fun invalidate() {
        // Covers all six sub-themes; a sub-theme added to the class must also be added here, or it
        // never receives the main-color setting.
        val subThemes: List<HcThemeItem> = listOf(
            chatArea,
            messageArea,
            toolbarArea,
            systemAlerts,
            preChatTheme,
            notifications,
        )

        // For Builder(Type.DEFAULT).build(), each sub-theme gets setUsesCustomMainColor(true) and
        // then setCustomMainColor(R.color.H). For Type.DARK, each gets false and no color call, so
        // the colors chosen by the dark preset stand.
        subThemes.forEach {
            val usesCustomMainColor = usesCustomMainColor()
            it.setUsesCustomMainColor(usesCustomMainColor)
            if (usesCustomMainColor)
                it.setCustomMainColor(mainColor)
        }
    }

    /**
     * The no-arg constructor leaves every sub-theme at its own builder's defaults and applies no
     * preset. The secondary constructors delegate to it first and then overwrite the fields with a
     * preset. Properties have private setters, so sub-themes change only through the set* methods,
     * each returning this for chaining.
     */
    @Keep
    class Builder() {

        /**
         * Only the preset functions assign this; the no-arg constructor keeps DEFAULT.
         */
        var theme: Type = Type.DEFAULT
            private set

        /**
         * A resource id, not a packed color. Only the main-color constructor changes it, so
         * Builder(Type) keeps R.color.H.
         */
        @ColorRes
        var mainColor: Int = R.color.H
            private set

        /**
         * Only the main-color constructor can set this; every other path keeps true.
         */
        var shouldPaintIconsAutomatically: Boolean = true
            private set

        var chatAreaTheme: HCChatAreaTheme = HCChatAreaTheme.Builder().build()
            private set

        var messageAreaTheme: HCMessageAreaTheme = HCMessageAreaTheme.Builder().build()
            private set

        var toolbarAreaTheme: HCToolbarAreaTheme = HCToolbarAreaTheme.Builder().build()
            private set

        var systemAlerts: HCSystemAlertsTheme = HCSystemAlertsTheme.Builder().build()
            private set

        var notificationsTheme: HCNotificationsTheme = HCNotificationsTheme.Builder().build()
            private set

        var preChatTheme: HCPreChatTheme = HCPreChatTheme.Builder().build()
            private set

        @JvmOverloads
        constructor(
            @ColorRes mainColor: Int,
            shouldPaintIconsAutomatically: Boolean = true
        ) : this() {
            this.mainColor = mainColor
            this.shouldPaintIconsAutomatically = shouldPaintIconsAutomatically

            // Passes mainColor explicitly; relying on the default parameter would bake R.color.H
            // into the preset while the mainColor field held the caller's color.
            getDefaultTheme(Type.CUSTOM, mainColor)
        }

        /**
         * Leaves mainColor and shouldPaintIconsAutomatically untouched, so they keep R.color.H and
         * true.
         */
        constructor(theme: Type) : this() {
            // CUSTOM falls to the else branch. It gets the light preset with R.color.H but keeps
            // theme CUSTOM, so invalidate() sends every sub-theme false and no color.
            when (theme) {
                Type.DEFAULT -> getDefaultTheme(theme)
                Type.DARK -> getDarkTheme()
                else -> getDefaultTheme(theme)
            }
        }

        /**
         * A fixed dark preset in which mainColor plays no part; every color comes from a resource
         * chosen here.
         */
        private fun getDarkTheme() {
            theme = Type.DARK

            // A single avatar theme is built and shared by the chat area, toolbar and
            // notifications sub-themes, so their placeholders match.
            HCAvatarTheme.Builder().apply {
                setPlaceholderBackgroundColor(R.color.j)
                setPlaceholderTextColor(R.color.D)
            }.build().also { avatarTheme ->
                chatAreaTheme = HCChatAreaTheme.Builder().apply {
                    setBackgroundColor(R.color.l)
                    setAdditionalMessagesBackgroundColor(R.color.j)
                    setIncomingBubbleColor(R.color.j)
                    setOutcomingBubbleColor(R.color.i)
                    setIncomingCodeBackgroundColor(R.color.r)
                    setOutcomingCodeBackgroundColor(R.color.t)
                    setIncomingBubbleTextColor(R.color.D)
                    setOutcomingBubbleTextColor(R.color.D)
                    setIncomingBubbleLinkColor(R.color.D)
                    setOutcomingBubbleLinkColor(R.color.D)
                    setSystemMessageColor(R.color.D)
                    setTimeTextColor(R.color.E)
                    setProgressViewsColor(R.color.D)
                    setFabDownBackgroundColor(R.color.B)
                    setAvatarTheme(avatarTheme)
                    setBrandingType(HCChatAreaTheme.Branding.DARK)
                    setOutcomingCodeTextColor(R.color.u)
                    setIncomingCodeTextColor(R.color.u)
                    setIncomingBlockQuoteColor(R.color.e)
                    setOutcomingBlockQuoteColor(R.color.g)
                    setIncomingFileBackgroundColor(R.color.u)
                    setOutcomingFileBackgroundColor(R.color.u)
                    setIncomingFileTextColor(R.color.C)
                    setOutcomingFileTextColor(R.color.C)
                    setOutcomingFileIconColor(R.color.u)
                    setIncomingFileIconColor(R.color.C)
                    setAttachmentIconsColor(R.color.j)
                    setAuthorNameColor(R.color.D)
                }.build()

                messageAreaTheme = HCMessageAreaTheme.Builder().apply {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(R.drawable.z)
                    setButtonSendBackgroundSelector(R.drawable.d)
                    setInputFieldTextColor(R.color.n)
                    setInputFieldTextHintColor(R.color.p)
                    setInputOutlineColor(R.color.B)
                    setBackgroundColor(R.color.z)
                    setMessageMenuBackgroundColor(R.color.l)
                    setMessageMenuSummaryTextColor(R.color.y)
                    setMessageMenuIconColor(R.color.y)
                    setMessageMenuTextColor(R.color.D)
                }.build()

                // The dark toolbar sets an agents text color and the avatar theme but no close
                // button drawable. The light preset does the reverse, so each leaves those values
                // to the toolbar builder's own default.
                toolbarAreaTheme = HCToolbarAreaTheme.Builder().apply {
                    setBackgroundColor(R.color.B)
                    setAgentsTextColor(R.color.D)
                    setStatusBarColor(R.color.B)
                    setOutlineColor(R.color.l)
                    setBackButtonDrawableRes(R.drawable.y)
                    setAvatarTheme(avatarTheme)
                }.build()

                systemAlerts = HCSystemAlertsTheme.Builder().apply {
                    setToastsBackgroundColor(R.color.F)
                    setToastsTextColor(R.color.I)
                    setDialogsHeaderColor(R.color.B)
                    setWelcomeMessageBackgroundColor(R.color.B)
                    setWelcomeMessageTextColor(R.color.D)
                    setWarningDialogsHeaderColor(R.color.c)
                    setDialogAcceptButtonTextColor(R.color.D)
                    setDialogCancelButtonTextColor(R.color.D)
                    setDialogBackgroundColor(R.color.l)
                    setDialogMessageTextColor(R.color.D)
                }.build()

                preChatTheme = HCPreChatTheme.Builder().apply {
                    setButtonContinueBackgroundSelector(R.drawable.e)
                    setInputFieldTextColor(R.color.n)
                    setInputFieldTextHintColor(R.color.p)
                    setInputFieldBackgroundDrawableRes(R.drawable.b)
                    setBackgroundColor(R.color.l)
                    setMessageBackgroundColor(R.color.B)
                    setMessageTextColor(R.color.D)
                }.build()

                notificationsTheme = HCNotificationsTheme.Builder().apply {
                    setAvatarTheme(avatarTheme)
                    // Unlike every other value in this preset, this is a color int from
                    // Color.parseColor rather than a resource id.
                    setColor(Color.parseColor("#4D4D7F"))
                }.build()
            }
        }

        /**
         * The light preset, where mainColor tints the avatar placeholder, outgoing bubbles,
         * incoming links, progress views, the scroll-down button, attachment icons, message menu
         * icons, the toolbar, the status bar and dialog headers. The theme parameter only labels
         * the result, so DEFAULT and CUSTOM produce the same sub-themes for the same color.
         */
        private fun getDefaultTheme(
            theme: Type,
            @ColorRes mainColor: Int = R.color.H
        ) {
            this.theme = theme

            HCAvatarTheme.Builder().apply {
                setPlaceholderBackgroundColor(mainColor)
                setPlaceholderTextColor(R.color.C)
            }.build().also { avatarTheme ->
                chatAreaTheme = HCChatAreaTheme.Builder().apply {
                    setBackgroundColor(R.color.h)
                    setIncomingBubbleColor(R.color.k)
                    setOutcomingBubbleColor(mainColor)
                    setIncomingBubbleTextColor(R.color.m)
                    setOutcomingBubbleTextColor(R.color.C)
                    setIncomingBubbleLinkColor(mainColor)
                    setAdditionalMessagesBackgroundColor(R.color.C)
                    setOutcomingBubbleLinkColor(R.color.C)
                    setSystemMessageColor(R.color.A)
                    setTimeTextColor(R.color.J)
                    setProgressViewsColor(mainColor)
                    setIncomingCodeBackgroundColor(R.color.q)
                    setOutcomingCodeBackgroundColor(R.color.s)
                    setFabDownBackgroundColor(mainColor)
                    setAvatarTheme(avatarTheme)
                    setBrandingType(HCChatAreaTheme.Branding.LIGHT)
                    setAttachmentIconsColor(mainColor)
                    setOutcomingCodeTextColor(R.color.C)
                    setIncomingCodeTextColor(R.color.m)
                    setIncomingBlockQuoteColor(R.color.d)
                    setOutcomingBlockQuoteColor(R.color.f)
                    setIncomingFileBackgroundColor(R.color.C)
                    setOutcomingFileBackgroundColor(R.color.C)
                    setIncomingFileTextColor(R.color.C)
                    setOutcomingFileTextColor(R.color.C)
                    setOutcomingFileIconColor(R.color.C)
                    setIncomingFileIconColor(R.color.C)
                    setAuthorNameColor(R.color.m)
                }.build()

                messageAreaTheme = HCMessageAreaTheme.Builder().apply {
                    setButtonType(HCMessageAreaTheme.ButtonType.ICON)
                    setAttachmentsIcon(R.drawable.z)
                    setButtonSendBackgroundSelector(R.drawable.c)
                    setBackgroundColor(R.color.C)
                    setInputFieldTextColor(R.color.m)
                    setInputFieldTextHintColor(R.color.o)
                    setInputOutlineColor(R.color.G)
                    setMessageMenuBackgroundColor(R.color.C)
                    setMessageMenuSummaryTextColor(R.color.m)
                    setMessageMenuIconColor(mainColor)
                    setMessageMenuTextColor(R.color.m)
                }.build()

                toolbarAreaTheme = HCToolbarAreaTheme.Builder().apply {
                    setBackgroundColor(mainColor)
                    setStatusBarColor(mainColor)
                    setOutlineColor(R.color.C)
                    setBackButtonDrawableRes(R.drawable.y)
                    setCloseButtonDrawableRes(R.drawable.D)
                }.build()

                systemAlerts = HCSystemAlertsTheme.Builder().apply {
                    setToastsBackgroundColor(R.color.K)
                    setToastsTextColor(R.color.C)
                    setWelcomeMessageBackgroundColor(R.color.C)
                    setWelcomeMessageTextColor(R.color.m)
                    setWarningDialogsHeaderColor(R.color.c)
                    setDialogsHeaderColor(mainColor)
                    setDialogAcceptButtonTextColor(R.color.I)
                    setDialogCancelButtonTextColor(R.color.I)
                    setDialogMessageTextColor(R.color.I)
                }.build()

                preChatTheme = HCPreChatTheme.Builder().apply {
                    setButtonContinueBackgroundSelector(R.drawable.f)
                    setInputFieldTextColor(R.color.m)
                    setInputFieldTextHintColor(R.color.o)
                    setInputFieldBackgroundDrawableRes(R.drawable.a)
                    setBackgroundColor(R.color.h)
                    setMessageBackgroundColor(R.color.C)
                    setMessageTextColor(R.color.m)
                }.build()

                // Sets only the avatar, with no color, unlike the dark preset.
                notificationsTheme = HCNotificationsTheme.Builder().apply {
                    setAvatarTheme(avatarTheme)
                }.build()
            }
        }

        /**
         * Each setter replaces a whole preset sub-theme; the preset is applied in the constructor,
         * so any setter call overrides it. The replacement still goes through invalidate() at
         * build().
         */
        fun setChatAreaTheme(theme: HCChatAreaTheme) = apply {
            this.chatAreaTheme = theme
        }

        fun setMessageAreaTheme(theme: HCMessageAreaTheme) = apply {
            this.messageAreaTheme = theme
        }

        fun setToolbarAreaTheme(theme: HCToolbarAreaTheme) = apply {
            this.toolbarAreaTheme = theme
        }

        fun setSystemAlertsTheme(theme: HCSystemAlertsTheme) = apply {
            this.systemAlerts = theme
        }

        fun setPreChatTheme(theme: HCPreChatTheme) = apply {
            this.preChatTheme = theme
        }

        fun setNotificationsTheme(theme: HCNotificationsTheme) = apply {
            this.notificationsTheme = theme
        }

        /**
         * Each call creates a new HCTheme over the builder's current sub-theme objects, so two
         * builds with no setter calls in between share the same sub-theme instances.
         */
        fun build(): HCTheme {
            return HCTheme(this)
        }
    }

    companion object

    /**
     * DEFAULT and CUSTOM select the light preset and DARK the dark one; only DEFAULT makes
     * usesCustomMainColor() true.
     */
    @Keep
    enum class Type {
        DEFAULT,
        DARK,
        CUSTOM
    }
}
