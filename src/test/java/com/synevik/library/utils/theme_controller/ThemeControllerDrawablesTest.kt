/*
 * Builds drawables with a ThemeController that has only the provider's default members, then
 * checks their shape, colour, corner radius and ripple layers.
 */
package com.synevik.library.utils.theme_controller

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The drawables the theme builds (with the drawable builder): shape, colours, corners, ripple. */
@RunWith(RobolectricTestRunner::class)
class ThemeControllerDrawablesTest {

    /**
     * An empty object is enough because every member the provider needs here is a default.
     */
    private val themeController =
        ThemeController(RuntimeEnvironment.getApplication(), object : ThemeController.DefaultThemeProvider {})

    @Test
    fun filledDrawableIsARoundedRectangleOfTheColour() {
        // The colour is written as a Long and converted with toInt(), which keeps the 0xFF alpha
        // byte in the sign bit.
        val drawable = themeController.createFilledDrawable(0xFF112233.toInt(), cornerRadius = 7) as GradientDrawable
        assertEquals(GradientDrawable.RECTANGLE, drawable.shape)
        assertEquals(7f, drawable.cornerRadius)
        assertEquals(0xFF112233.toInt(), drawable.color!!.defaultColor)
    }

    @Test
    fun roundedAndStrokedDrawablesRippleOverTheirShape() {
        val rounded = themeController.createRoundedDrawable(0xFF445566.toInt(), cornerRadius = 5) as RippleDrawable
        // A RippleDrawable with two layers, where layer 0 is the rounded shape the ripple is drawn
        // over.
        assertEquals(2, rounded.numberOfLayers)
        assertEquals(5f, (rounded.getDrawable(0) as GradientDrawable).cornerRadius)

        // Of the three colours, the second one is expected as the shape's fill, and the true flag
        // is expected to produce an oval.
        val stroked = themeController.createStrokedDrawable(0xFF000001.toInt(), 0xFF000002.toInt(), 0xFF000003.toInt(), true)
            as RippleDrawable
        val shape = stroked.getDrawable(0) as GradientDrawable
        assertEquals(GradientDrawable.OVAL, shape.shape)
        assertEquals(0xFF000002.toInt(), shape.color!!.defaultColor)
        assertEquals(2, stroked.numberOfLayers)
    }
}
