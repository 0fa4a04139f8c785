/*
 * Holds the chat area's colours as ARGB values; the defaults form the light preset, and several of
 * them are HCTheme.DEFAULT_MAIN_COLOR. HCTheme's Builder starts from these defaults and overrides
 * some of them for the dark preset. LegacyThemeMapper falls back to them for each colour a legacy
 * theme leaves unset. usesCustomMainColor is declared in the class body, so copy() does not carry
 * it and equals and hashCode ignore it. HCTheme writes it on build and in invalidate.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt

/** Colours of the messages list: bubbles, their text, code, quotes and files, both directions. */
data class HCChatAreaTheme(
    @ColorInt val backgroundColor: Int = 0xFFF4F6F9.toInt(),
    @ColorInt val additionalMessagesBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val incomingBubbleColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val outcomingBubbleColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val incomingBubbleTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val outcomingBubbleTextColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val incomingBubbleLinkColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val outcomingBubbleLinkColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val incomingMarkdownCodeTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val outcomingMarkdownCodeTextColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val incomingMarkdownCodeBackgroundColor: Int = 0xFFE8EBF0.toInt(),
    @ColorInt val outcomingMarkdownCodeBackgroundColor: Int = 0xFF2F6FD0.toInt(),
    @ColorInt val incomingBlockQuoteColor: Int = 0xFFB8C0CC.toInt(),
    @ColorInt val outcomingBlockQuoteColor: Int = 0xFFA9C8F8.toInt(),
    @ColorInt val incomingFileBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val outcomingFileBackgroundColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val incomingFileTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val outcomingFileTextColor: Int = 0xFF1F2328.toInt(),
    @ColorInt val incomingFileIconColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val outcomingFileIconColor: Int = 0xFFFFFFFF.toInt(),
    @ColorInt val systemMessageColor: Int = 0xFF6B7280.toInt(),
    @ColorInt val timeTextColor: Int = 0xFF9AA1AC.toInt(),
    @ColorInt val progressViewsColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val fabDownBackgroundColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val attachmentIconsColor: Int = HCTheme.DEFAULT_MAIN_COLOR,
    @ColorInt val authorNameColor: Int = 0xFF1F2328.toInt(),
    val avatarTheme: HCAvatarTheme? = null,
    val branding: Branding = Branding.LIGHT
) {
    /** Set by the theme: true when colours follow the theme's main colour. */
    var usesCustomMainColor: Boolean = false

    // LegacyThemeMapper converts the legacy branding with valueOf on its name, so renaming or
    // removing a constant here makes that conversion throw IllegalArgumentException.
    enum class Branding { LIGHT, DARK }
}
