package com.synevik.library.core.options.theme

import android.graphics.Color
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

    private val mapper = LegacyThemeMapper(RuntimeEnvironment.getApplication())

    @Test
    fun darkPresetResolvesItsColourResources() {
        val theme = mapper.map(LegacyTheme.Builder(LegacyTheme.Type.DARK).build())

        assertEquals(HCTheme.Type.DARK, theme.type)
        assertFalse(theme.usesCustomMainColor())
        assertEquals(Color.parseColor("#1E1F24"), theme.chatArea.backgroundColor)
        assertEquals(Color.parseColor("#3A4A66"), theme.chatArea.outcomingBubbleColor)
        assertEquals(Color.parseColor("#2C2E35"), theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor)
        assertEquals(HCChatAreaTheme.Branding.DARK, theme.chatArea.branding)
        assertEquals(Color.parseColor("#4D4D7F"), theme.notifications.color)
        assertEquals(R.drawable.d, theme.messageArea.buttonSendBackgroundSelector)
    }

    @Test
    fun defaultPresetUsesTheMainColourAndKeepsDefaultsForUnsetColours() {
        val theme = mapper.map(LegacyTheme.Builder(LegacyTheme.Type.DEFAULT).build())

        assertTrue(theme.usesCustomMainColor())
        assertTrue(theme.chatArea.usesCustomMainColor)
        assertEquals(Color.parseColor("#3E7BFA"), theme.mainColor)
        assertEquals(Color.parseColor("#F4F6F9"), theme.chatArea.backgroundColor)
        // the light preset sets no dialog background: the new theme's default stays
        assertEquals(HCSystemAlertsTheme().backgroundColor, theme.systemAlerts.backgroundColor)
        assertEquals(Color.parseColor("#3E7BFA"), theme.toolbarArea.statusBarColor)
    }
}
