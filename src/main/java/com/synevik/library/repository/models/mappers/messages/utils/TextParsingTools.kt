/*
 * Turns raw message text into a rendered styled sequence whose colours depend on whether the
 * sender has the role this instance was built with. One instance serves both sides of a chat: each
 * call picks the own or other message theme, builds a theme from its colours through
 * MarkwonThemeHelper and renders straight away.
 */
package com.synevik.library.repository.models.mappers.messages.utils

import android.content.Context
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.text.MarkwonThemeHelper
import com.synevik.library.utils.text.SCharSequence
import com.synevik.library.utils.theme_controller.ThemeController

class TextParsingTools(
    private val context: Context,
    private val themeController: ThemeController,
    private val currentRole: MessageModel.From
) {

    fun getCurrentRole() = currentRole

    internal fun parseMessageText(value: String, senderRole: MessageModel.From): SCharSequence {
        // Any sender whose role differs from the construction role gets the other side's theme.
        val isCurrentRole = senderRole == currentRole
        val messageTheme = themeController.getMessageTheme(isCurrentRole)

        val theme = MarkwonThemeHelper.Builder()
            .setBackgroundColor(messageTheme.dividerColor)
            .setCodeTextColor(messageTheme.textColor)
            .setLinkColor(messageTheme.borderColor)
            .setQuoteColor(messageTheme.secondaryTextColor)
            .setHeadingColor(messageTheme.backgroundColor)
            .setTextSize(2.5f)
            .build()

        // render() is called inside apply, so callers get a sequence that is already rendered.
        return SCharSequence(context, theme, value).apply { render() }
    }
}
