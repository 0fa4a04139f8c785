/*
 * Collects the legacy chat-area colours as colour resource ids under string keys, and keeps an
 * optional avatar theme and a branding outside that map. LegacyThemeMapper.map reads each key by
 * the same string and resolves it through the context. Renaming a key here without changing the
 * mapper drops that colour back to the new theme's default, with no error. Calling a setter twice
 * keeps the last value, since put overwrites the key.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes

@Deprecated("Use core.options.theme.HCChatAreaTheme")
class HCChatAreaTheme private constructor(
    values: Map<String, Int>,
    val avatarTheme: HCAvatarTheme?,
    val branding: Branding
) : HcThemeItem(values) {

    /**
     * LegacyThemeMapper converts this with valueOf on its name, so every constant must also exist
     * in the new HCChatAreaTheme.Branding.
     */
    enum class Branding { LIGHT, DARK }

    class Builder : HcThemeItem.Builder() {
        /**
         * Stays null unless setAvatarTheme is called, and the mapper then leaves the new chat area
         * without an avatar theme.
         */
        private var avatarTheme: HCAvatarTheme? = null
        /**
         * LIGHT when setBrandingType is never called.
         */
        private var branding = Branding.LIGHT

        fun setBackgroundColor(@ColorRes color: Int) = apply { put("backgroundColor", color) }
        fun setAdditionalMessagesBackgroundColor(@ColorRes color: Int) = apply { put("additionalMessagesBackgroundColor", color) }
        fun setIncomingBubbleColor(@ColorRes color: Int) = apply { put("incomingBubbleColor", color) }
        /**
         * Keys keep the "outcoming" spelling, which matches both the mapper's keys and the new
         * theme's field names.
         */
        fun setOutcomingBubbleColor(@ColorRes color: Int) = apply { put("outcomingBubbleColor", color) }
        fun setIncomingBubbleTextColor(@ColorRes color: Int) = apply { put("incomingBubbleTextColor", color) }
        fun setOutcomingBubbleTextColor(@ColorRes color: Int) = apply { put("outcomingBubbleTextColor", color) }
        fun setIncomingBubbleLinkColor(@ColorRes color: Int) = apply { put("incomingBubbleLinkColor", color) }
        fun setOutcomingBubbleLinkColor(@ColorRes color: Int) = apply { put("outcomingBubbleLinkColor", color) }
        /**
         * The code colours are stored under "Code" keys but end up in the new theme's
         * incomingMarkdownCode and outcomingMarkdownCode fields.
         */
        fun setIncomingCodeBackgroundColor(@ColorRes color: Int) = apply { put("incomingCodeBackgroundColor", color) }
        fun setOutcomingCodeBackgroundColor(@ColorRes color: Int) = apply { put("outcomingCodeBackgroundColor", color) }
        fun setIncomingCodeTextColor(@ColorRes color: Int) = apply { put("incomingCodeTextColor", color) }
        fun setOutcomingCodeTextColor(@ColorRes color: Int) = apply { put("outcomingCodeTextColor", color) }
        fun setIncomingBlockQuoteColor(@ColorRes color: Int) = apply { put("incomingBlockQuoteColor", color) }
        fun setOutcomingBlockQuoteColor(@ColorRes color: Int) = apply { put("outcomingBlockQuoteColor", color) }
        fun setIncomingFileBackgroundColor(@ColorRes color: Int) = apply { put("incomingFileBackgroundColor", color) }
        fun setOutcomingFileBackgroundColor(@ColorRes color: Int) = apply { put("outcomingFileBackgroundColor", color) }
        fun setIncomingFileTextColor(@ColorRes color: Int) = apply { put("incomingFileTextColor", color) }
        fun setOutcomingFileTextColor(@ColorRes color: Int) = apply { put("outcomingFileTextColor", color) }
        fun setIncomingFileIconColor(@ColorRes color: Int) = apply { put("incomingFileIconColor", color) }
        fun setOutcomingFileIconColor(@ColorRes color: Int) = apply { put("outcomingFileIconColor", color) }
        fun setSystemMessageColor(@ColorRes color: Int) = apply { put("systemMessageColor", color) }
        fun setTimeTextColor(@ColorRes color: Int) = apply { put("timeTextColor", color) }
        fun setProgressViewsColor(@ColorRes color: Int) = apply { put("progressViewsColor", color) }
        fun setFabDownBackgroundColor(@ColorRes color: Int) = apply { put("fabDownBackgroundColor", color) }
        fun setAttachmentIconsColor(@ColorRes color: Int) = apply { put("attachmentIconsColor", color) }
        fun setAuthorNameColor(@ColorRes color: Int) = apply { put("authorNameColor", color) }
        fun setAvatarTheme(theme: HCAvatarTheme) = apply { avatarTheme = theme }
        fun setBrandingType(type: Branding) = apply { branding = type }
        /**
         * toMap copies the collected values, so setter calls after build don't reach the built
         * theme.
         */
        fun build() = HCChatAreaTheme(values.toMap(), avatarTheme, branding)
    }
}
