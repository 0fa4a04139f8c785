/*
 * Robolectric tests showing that LegacyThemeMapper turns a preset of the deprecated HCTheme into
 * the new theme model. Colour resources are resolved through the application context. Deprecation
 * warnings are suppressed because the legacy type is the input under test.
 */
package com.synevik.library.core.options.theme

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.synevik.library.core.options.design.HCTheme as LegacyTheme

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class LegacyThemeMapperTest {

    private val context = RuntimeEnvironment.getApplication()
    private val mapper = LegacyThemeMapper(context)

    /**
     * Resolves a colour resource to its int, so the assertions compare resolved colours rather
     * than resource ids.
     */
    private fun color(res: Int) = ContextCompat.getColor(context, res)

    @Test
    fun darkPresetResolvesItsColourResources() {
        val theme = mapper.map(LegacyTheme.Builder(LegacyTheme.Type.DARK).build())

        assertEquals(HCTheme.Type.DARK, theme.type)
        assertFalse(theme.usesCustomMainColor())
        assertEquals(color(R.color.l), theme.chatArea.backgroundColor)
        assertEquals(color(R.color.i), theme.chatArea.outcomingBubbleColor)
        assertEquals(color(R.color.j), theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor)
        assertEquals(HCChatAreaTheme.Branding.DARK, theme.chatArea.branding)
        assertEquals(Color.parseColor("#4D4D7F"), theme.notifications.color)
        // The send button background is compared as a drawable resource id, without resolving it.
        assertEquals(R.drawable.d, theme.messageArea.buttonSendBackgroundSelector)
    }

    @Test
    fun defaultPresetUsesTheMainColourAndKeepsDefaultsForUnsetColours() {
        val theme = mapper.map(LegacyTheme.Builder(LegacyTheme.Type.DEFAULT).build())

        // The DEFAULT preset uses the main colour, and that colour also reaches the chat area and
        // the status bar.
        assertTrue(theme.usesCustomMainColor())
        assertTrue(theme.chatArea.usesCustomMainColor)
        assertEquals(color(R.color.H), theme.mainColor)
        assertEquals(color(R.color.h), theme.chatArea.backgroundColor)
        // the light preset sets no dialog background: the new theme's default stays
        assertEquals(HCSystemAlertsTheme().backgroundColor, theme.systemAlerts.backgroundColor)
        assertEquals(color(R.color.H), theme.toolbarArea.statusBarColor)
    }
}
