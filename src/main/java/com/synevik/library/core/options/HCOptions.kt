package com.synevik.library.core.options

import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.core.options.design.HCTheme as LegacyTheme

/**
 * How the host app sets the chat up: its theme (or a legacy theme, turned into one when the
 * options are saved), the pre-chat form's default fields and whether article previews follow the
 * device's language.
 */
class HCOptions(
    var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build(),
    @Suppress("DEPRECATION") @Transient var themeLegacy: LegacyTheme? = null,
    private val articlesLocalizedPreviewEnabled: Boolean = false
) {
    internal var preChatFormSettings: PreChatFormSettings? = null

    fun isArticlesLocalizedPreviewEnabled(): Boolean = articlesLocalizedPreviewEnabled

    /** Default fields of the pre-chat form, used for keys the server's form lacks. */
    internal class PreChatFormSettings(val data: List<PreChatItem>)

    companion object {
        @JvmStatic
        fun createDefault(): HCOptions = HCOptions()
    }
}
