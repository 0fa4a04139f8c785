/*
 * Resolves the colors and drawables for chat message bubbles, files, quotes, avatars, buttons and
 * cards from the current HCTheme. A HcColorDelegate holds the theme's colors and looks them up by
 * dotted key strings such as "chatArea.backgroundColor". changeTheme stores the theme, passes it
 * to the delegate and clears the cached HcMessageView.Theme values, so getMessageTheme rebuilds
 * them from the new colors. Most color getters test their cases in the same order: selected first,
 * then whether the theme uses a custom main color, then outgoing versus incoming. When a
 * foreground and a background give the same isLightColor result, the two private contrast helpers
 * replace the foreground with a text color derived from the background.
 */
package com.synevik.library.utils.theme_controller

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import com.synevik.library.core.options.theme.HCAvatarTheme
import com.synevik.library.core.options.theme.HCChatAreaTheme
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.views.messages.HcMessageView
import top.defaults.drawabletoolbox.DrawableBuilder

@Suppress("MemberVisibilityCanBePrivate")
class ThemeController(
    private val context: Context,
    defaultThemeProvider: DefaultThemeProvider
) {
    internal class VideoPreviewTheme

    /**
     * Supplies the theme that is applied at construction. Unless an implementer overrides it, the
     * getter has no backing field, so each read builds a new HCTheme from
     * HcColorDelegate.DEFAULT_MAIN_COLOR.
     */
    interface DefaultThemeProvider {
        val defaultTheme: HCTheme
            get() = HCTheme.Builder(HcColorDelegate.DEFAULT_MAIN_COLOR, true).build()

        companion object {
            private val default: DefaultThemeProvider = object : DefaultThemeProvider {}
        }
    }

    interface Listener {
        fun onThemeChanged(themeController: ThemeController)
    }

    /**
     * Assigned once in init. Every key-based color lookup in this class goes through it, so it
     * must already hold the current theme before any lookup.
     */
    private val colorDelegate: HcColorDelegate
    /**
     * Lazily built caches for getMessageTheme. applyThemeAndClearCache resets all three to null,
     * so after a theme change no message theme is served from the previous colors. selectedTheme
     * is shared by outgoing and incoming messages because the selected branch ignores the
     * direction.
     */
    private var selectedTheme: HcMessageView.Theme? = null
    private var outgoingTheme: HcMessageView.Theme? = null
    private var incomingTheme: HcMessageView.Theme? = null

    /**
     * Assigned only through updateTheme and in init, so it always matches what was last given to
     * colorDelegate.
     */
    var theme: HCTheme
        private set

    val mainColor: Int
        get() = colorDelegate.getColor("mainColor")

    val mainColorPrimaryTextColor: Int
        get() = colorDelegate.getColor("chatArea.mainColorPrimaryTextColor")

    /**
     * Keeps the theme's attachment icon color unless it has the same lightness as the chat
     * background. In that case it falls back to getPrimaryTextColor of that background.
     */
    val attachmentIconColor: Int
        get() = pickContrastColor(
            colorDelegate.getColor("chatArea.attachmentIconsColor"),
            colorDelegate.getColor("chatArea.backgroundColor")
        )

    /**
     * The delegate must exist before changeTheme runs, because applyThemeAndClearCache calls
     * setTheme on it. The direct assignment of theme afterwards is what counts as its
     * initialization for the Kotlin compiler, since assignments made inside called methods do not.
     */
    init {
        colorDelegate = HcColorDelegate(context)
        changeTheme(defaultThemeProvider.defaultTheme)
        theme = defaultThemeProvider.defaultTheme
    }

    fun changeTheme(theme: HCTheme) {
        updateTheme(theme)
    }

    private fun updateTheme(theme: HCTheme) {
        this.theme = theme
        applyThemeAndClearCache(theme)
    }

    /**
     * The delegate is updated first and the caches are then dropped. The next getMessageTheme call
     * therefore reads colors from the new theme.
     */
    private fun applyThemeAndClearCache(theme: HCTheme) {
        colorDelegate.setTheme(theme)
        selectedTheme = null
        outgoingTheme = null
        incomingTheme = null
    }

    /**
     * Returns false when the chat area has no avatar theme, rather than failing.
     */
    val isAvatarVisible: Boolean
        get() {
            val avatarTheme: HCAvatarTheme? = theme.chatArea.avatarTheme
            val avatarVisibility = avatarTheme?.isCustomerAvatarVisible ?: false
            return avatarVisibility
        }

    /**
     * Uses the cached message theme for the same flags, so its color changes only after a theme
     * change clears the cache.
     */
    fun getMessageBackgroundDrawable(outgoing: Boolean, selected: Boolean): Drawable {
        return createFilledDrawable(getMessageTheme(outgoing, selected).dividerColor)
    }

    /**
     * Selected always wins, even in custom-main-color themes. For example, outgoing=true and
     * selected=false in a custom theme gives mainColorPrimaryTextColor, and the outcoming file
     * background key is never read.
     */
    fun getFileBackgroundColor(outgoing: Boolean, selected: Boolean): Int {
        val chatAreaTheme: HCChatAreaTheme = theme.chatArea
        return when {
            selected -> {
                HcColorDelegate.SELECTED_FILE_BACKGROUND_COLOR
            }

            chatAreaTheme.usesCustomMainColor -> {
                resolveBackgroundColor(outgoing)
            }

            outgoing -> {
                colorDelegate.getColor("chatArea.outcomingFileBackgroundColor")
            }

            else -> {
                colorDelegate.getColor("chatArea.incomingFileBackgroundColor")
            }
        }
    }

    /**
     * In a custom-main-color theme, incoming files use mainColor only if it differs in lightness
     * from the chat background. If both are light, for example, the result is
     * getSecondaryTextColor of the background.
     */
    fun getFileTextColor(outgoing: Boolean, selected: Boolean): Int {
        val chatAreaTheme: HCChatAreaTheme = theme.chatArea
        return when {
            selected -> {
                HcColorDelegate.SELECTED_FILE_TEXT_COLOR
            }

            chatAreaTheme.usesCustomMainColor -> {
                if (outgoing) {
                    mainColorPrimaryTextColor
                } else {
                    pickReadableColor(
                        mainColor,
                        colorDelegate.getColor("chatArea.backgroundColor")
                    )
                }
            }

            outgoing -> {
                colorDelegate.getColor("chatArea.outcomingFileTextColor")
            }

            else -> {
                colorDelegate.getColor("chatArea.incomingFileTextColor")
            }
        }
    }

    /**
     * Uses the same cases as getFileBackgroundColor. For both the selected and the
     * custom-main-color cases it returns exactly the value that getFileBackgroundColor gives for
     * the same flags.
     */
    fun getFileIconColor(outgoing: Boolean, selected: Boolean): Int {
        val chatAreaTheme: HCChatAreaTheme = theme.chatArea
        return when {
            selected -> {
                HcColorDelegate.SELECTED_FILE_BACKGROUND_COLOR
            }

            chatAreaTheme.usesCustomMainColor -> {
                resolveBackgroundColor(outgoing)
            }

            outgoing -> {
                colorDelegate.getColor("chatArea.outcomingFileIconColor")
            }

            else -> {
                colorDelegate.getColor("chatArea.incomingFileIconColor")
            }
        }
    }

    /**
     * The shadow color defaults to the file background at half alpha, taken from
     * createShadowDrawable's default argument.
     */
    fun getBackgroundDrawable(outgoing: Boolean, selected: Boolean): Drawable {
        val backgroundColor: Int = getFileBackgroundColor(outgoing, selected)
        return createShadowDrawable(backgroundColor)
    }

    fun getRoundedBackgroundDrawable(outgoing: Boolean, selected: Boolean): Drawable {
        val backgroundColor: Int = getFileBackgroundColor(outgoing, selected)
        return createRoundedDrawable(backgroundColor)
    }

    /**
     * The default corner radius is 5dp, converted to pixels through the context on each call.
     */
    fun createFilledDrawable(
        color: Int,
        cornerRadius: Int = context.dpToPx(5f)
    ): Drawable {
        return DrawableBuilder()
            .B()
            .M(0)
            .l(cornerRadius)
            .I(color)
            .f()
    }

    fun createRoundedDrawable(
        color: Int,
        cornerRadius: Int = context.dpToPx(5f)
    ): Drawable {
        return DrawableBuilder()
            .B()
            .M(0)
            .l(cornerRadius)
            .C(true)
            .D(color)
            .f()
    }

    /**
     * The shadowColor default is computed from the backgroundColor argument of the same call, so
     * callers that pass only a background still get a matching half-alpha shadow.
     */
    fun createShadowDrawable(
        backgroundColor: Int,
        shadowColor: Int = withAlpha(backgroundColor, 0.5f),
        selected: Boolean = false,
        cornerRadius: Int = context.dpToPx(5f)
    ): Drawable {
        val drawableBuilder: DrawableBuilder = DrawableBuilder()
            .B()
            .M(
                context.dpToPx(1.5f)
            )
            .l(cornerRadius)
            .L(backgroundColor)
            .D(shadowColor)
            .C(true)
        // The extra 2dp value is applied to the builder only for selected drawables; unselected
        // ones skip those two builder calls.
        if (selected) {
            val selectedOffset: Int = context.dpToPx(2f)
            drawableBuilder
                .n(selectedOffset)
                .m(selectedOffset)
        }
        return drawableBuilder.f()
    }

    /**
     * In custom-main-color themes, only outgoing quotes follow the main color. Incoming quotes
     * still read the theme's incoming key.
     */
    private fun getBlockQuoteColor(outgoing: Boolean, selected: Boolean): Int {
        return when {
            selected -> HcColorDelegate.SELECTED_QUOTE_COLOR
            usesCustomMainColor() -> if (outgoing) mainColorPrimaryTextColor else colorDelegate.getColor("chatArea.incomingBlockQuoteColor")
            outgoing -> colorDelegate.getColor("chatArea.outcomingBlockQuoteColor")
            else -> colorDelegate.getColor("chatArea.incomingBlockQuoteColor")
        }
    }

    /**
     * Returns null when the delegate's findColor has no color for the key. This lets callers test
     * for keys the theme may not define, unlike getThemeColor, which always returns an Int.
     */
    fun getThemeColorOrNull(key: String): Int? {
        return colorDelegate.findColor(key)
    }

    fun getThemeColor(key: String): Int {
        return colorDelegate.getColor(key)
    }

    /**
     * The quote color is applied at half alpha.
     */
    fun getBlockQuoteDrawable(outgoing: Boolean, selected: Boolean): Drawable {
        return createFilledDrawable(withAlpha(getBlockQuoteColor(outgoing, selected), 0.5f))
    }

    /**
     * Returns a cached theme when one exists. Otherwise it builds one, stores it, and returns it.
     * The cache is keyed only by selected, or else by direction.
     */
    fun getMessageTheme(outgoing: Boolean, selected: Boolean = false): HcMessageView.Theme {
        val theme: HcMessageView.Theme
        when {
            selected -> {
                if (selectedTheme != null) {
                    return selectedTheme!!
                }
                // The selected background is a fixed constant, but the link color still goes
                // through adjustForMain, so it depends on whether the theme uses a custom main
                // color.
                val backgroundColor = HcColorDelegate.SELECTED_BACKGROUND_COLOR
                val textColor = getSecondaryTextColor(backgroundColor)
                val linkColor = adjustForMain(backgroundColor)
                val markdownTextColor = HcColorDelegate.SELECTED_CODE_TEXT_COLOR
                val markdownBackgroundColor = HcColorDelegate.SELECTED_CODE_BACKGROUND_COLOR
                val blockQuoteColor = HcColorDelegate.SELECTED_QUOTE_COLOR
                val fileTextColor = HcColorDelegate.SELECTED_FILE_TEXT_COLOR
                theme = HcMessageView.Theme(
                    textColor,
                    linkColor,
                    markdownTextColor,
                    markdownBackgroundColor,
                    blockQuoteColor,
                    fileTextColor
                )
                selectedTheme = theme
            }

            else -> {
                val cachedTheme = if (outgoing) outgoingTheme else incomingTheme
                if (cachedTheme != null) {
                    return cachedTheme
                }
                val backgroundColor = if (outgoing) {
                    colorDelegate.getColor("chatArea.outcomingBubbleColor")
                } else {
                    colorDelegate.getColor("chatArea.incomingBubbleColor")
                }
                // Falls back to getSecondaryTextColor of the bubble when mainColorPrimaryTextColor
                // has the same lightness as the bubble color.
                val primaryTextColor = pickReadableColor(mainColorPrimaryTextColor, backgroundColor)
                val textColor: Int
                val linkColor: Int
                var markdownTextColor: Int
                var blockQuoteColor: Int
                val markdownBackgroundColor: Int
                val fileTextColor: Int
                // Custom main color: every outgoing field takes primaryTextColor, and the code
                // background uses it at half alpha. Incoming fields read theme keys, and only the
                // link color gets a lightness check against the bubble.
                if (usesCustomMainColor()) {
                    textColor = if (outgoing) {
                        primaryTextColor
                    } else {
                        colorDelegate.getColor("chatArea.incomingBubbleTextColor")
                    }
                    linkColor = if (outgoing) {
                        primaryTextColor
                    } else {
                        pickReadableColor(
                            colorDelegate.getColor("chatArea.incomingBubbleLinkColor"),
                            backgroundColor
                        )
                    }
                    markdownTextColor =
                        if (outgoing) primaryTextColor else colorDelegate.getColor("chatArea.incomingMarkdownCodeTextColor")
                    markdownBackgroundColor =
                        if (outgoing) withAlpha(primaryTextColor, 0.5f) else colorDelegate.getColor(
                            "chatArea.incomingMarkdownCodeBackgroundColor"
                        )
                    blockQuoteColor =
                        if (outgoing) primaryTextColor else colorDelegate.getColor("chatArea.incomingBlockQuoteColor")
                    fileTextColor =
                        if (outgoing) primaryTextColor else colorDelegate.getColor("chatArea.incomingFileTextColor")
                } else {
                    // Without a custom main color, every field is read from the theme key for its
                    // direction, with no contrast check.
                    textColor = if (outgoing) {
                        colorDelegate.getColor("chatArea.outcomingBubbleTextColor")
                    } else {
                        colorDelegate.getColor("chatArea.incomingBubbleTextColor")
                    }
                    linkColor = if (outgoing) {
                        colorDelegate.getColor("chatArea.outcomingBubbleLinkColor")
                    } else {
                        colorDelegate.getColor("chatArea.incomingBubbleLinkColor")
                    }
                    markdownTextColor =
                        if (outgoing) colorDelegate.getColor("chatArea.outcomingMarkdownCodeTextColor") else colorDelegate.getColor(
                            "chatArea.incomingMarkdownCodeTextColor"
                        )
                    markdownBackgroundColor =
                        if (outgoing) colorDelegate.getColor("chatArea.outcomingMarkdownCodeBackgroundColor") else colorDelegate.getColor(
                            "chatArea.incomingMarkdownCodeBackgroundColor"
                        )
                    blockQuoteColor =
                        if (outgoing) colorDelegate.getColor("chatArea.outcomingBlockQuoteColor") else colorDelegate.getColor(
                            "chatArea.incomingBlockQuoteColor"
                        )
                    fileTextColor =
                        if (outgoing) colorDelegate.getColor("chatArea.outcomingFileTextColor") else colorDelegate.getColor(
                            "chatArea.incomingFileTextColor"
                        )
                }
                theme = HcMessageView.Theme(
                    textColor,
                    linkColor,
                    markdownTextColor,
                    markdownBackgroundColor,
                    blockQuoteColor,
                    fileTextColor
                )
                // Stores the result only in the slot for its direction, so incoming and outgoing
                // themes are built independently.
                if (outgoing) {
                    outgoingTheme = theme
                } else {
                    incomingTheme = theme
                }
            }
        }
        return theme
    }

    fun getAvatarBackgroundColor(avatarBgColorString: Int?): Int {
        // A null or zero argument counts as "no color". Zero therefore falls through to the avatar
        // theme's placeholder color, and then to the fixed constant when that is also absent.
        if (avatarBgColorString != null && avatarBgColorString != 0) return avatarBgColorString
        val avatarTheme: HCAvatarTheme? = theme.chatArea.avatarTheme
        val placeholderColor: Int =
            (if (avatarTheme != null) avatarTheme.avatarPlaceholderBackgroundColor else null)
                ?: -12483341
        return placeholderColor
    }

    fun usesCustomMainColor(): Boolean {
        return theme.usesCustomMainColor()
    }

    /**
     * Differs from adjustColor only in the fallback used when there is no custom main color: the
     * secondary text color here, the primary text color there. In custom themes, both keep
     * mainColor unless it has the same lightness as the given color.
     */
    fun adjustForMain(color: Int): Int {
        return if (usesCustomMainColor()) {
            pickContrastColor(mainColor, color)
        } else {
            getSecondaryTextColor(color)
        }
    }

    fun adjustColor(color: Int): Int {
        return if (usesCustomMainColor()) {
            pickContrastColor(mainColor, color)
        } else {
            getPrimaryTextColor(color)
        }
    }

    /**
     * Keeps the theme's progress color unless it has the same lightness as the given background,
     * in which case it falls back to getPrimaryTextColor of that background.
     */
    fun getProgressTint(background: Int): Int {
        val progressColor = getThemeColor("chatArea.progressViewsColor")
        return pickContrastColor(progressColor, background)
    }

    fun createStrokedDrawable(
        backgroundColor: Int,
        strokeColor: Int,
        rippleColor: Int,
        filled: Boolean
    ): Drawable {
        // The filled flag and the ripple color are passed straight to the builder, with a fixed
        // 2dp value.
        return DrawableBuilder()
            .A()
            .I(strokeColor)
            .L(backgroundColor)
            .C(filled)
            .D(rippleColor)
            .M(context.dpToPx(2f))
            .f()
    }

    /**
     * StateListDrawable uses the first state set that matches, so enabled plus pressed must be
     * added before enabled alone, or pressing would show the normal drawable. The negated
     * attribute matches any state that is not enabled.
     */
    fun buildButtonDrawable(): Drawable {
        val normalColor: Int = getFileBackgroundColor(false, false)
        val normalDrawable: Drawable = createShadowDrawable(normalColor)
        val disabledColor = withAlpha(normalColor, 0.5f)
        val disabledDrawable: Drawable = createShadowDrawable(disabledColor)
        val pressedDrawable: Drawable = createFilledDrawable(normalColor)
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            pressedDrawable
        )
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_enabled),
            disabledDrawable
        )
        return stateListDrawable
    }

    /**
     * The background comes from the chat area in custom-main-color themes and from the incoming
     * bubble otherwise. The title and divider share getSecondaryTextColor of that background.
     */
    fun buildCardTitleDescriptionTheme(): HCTheme.CardTitleDescriptionTheme {
        val backgroundColor: Int = if (usesCustomMainColor()) {
            getThemeColor("chatArea.backgroundColor")
        } else {
            getThemeColor("chatArea.incomingBubbleColor")
        }
        val titleColor = getSecondaryTextColor(backgroundColor)
        val descriptionColor = adjustForMain(backgroundColor)
        val dividerColor = getSecondaryTextColor(backgroundColor)
        return HCTheme.CardTitleDescriptionTheme(
            titleColor,
            descriptionColor,
            dividerColor,
            backgroundColor
        )
    }

    // Keeps the foreground unless it has the same lightness as the background.
    private fun pickReadableColor(foreground: Int, background: Int): Int {
        // When both colors give the same isLightColor result, the foreground is dropped entirely
        // and the result depends only on the background.
        return if (foreground.isLightColor == background.isLightColor) {
            getSecondaryTextColor(background)
        } else {
            foreground
        }
    }

    private fun pickContrastColor(foreground: Int, background: Int): Int {
        // Uses the same lightness test as pickReadableColor, but falls back to getPrimaryTextColor
        // instead of getSecondaryTextColor.
        return if (foreground.isLightColor == background.isLightColor) {
            getPrimaryTextColor(background)
        } else {
            foreground
        }
    }

    /**
     * Used only by the custom-main-color branch of the file background and icon colors. Outgoing
     * messages take mainColorPrimaryTextColor, and incoming ones take mainColor checked against
     * the chat background.
     */
    private fun resolveBackgroundColor(outgoing: Boolean): Int {
        return if (outgoing) mainColorPrimaryTextColor else pickContrastColor(
            mainColor,
            colorDelegate.getColor("chatArea.backgroundColor")
        )
    }
}
