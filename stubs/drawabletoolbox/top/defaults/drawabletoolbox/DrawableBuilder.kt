// Stand-in for top.defaults.drawabletoolbox (DrawableToolbox), which no registry here serves: builds
// Android drawables (shape, colours, corners, stroke, ripple) with the members the chat library calls.
// Some callers use the short names of a minified build (B(), I(), f() ...): they map onto the same setters.
package top.defaults.drawabletoolbox

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    private var solidColor: Int? = null
    private var strokeColor = Color.TRANSPARENT
    private var strokeWidth = 0
    private var dashWidth = 0f
    private var dashGap = 0f
    private var cornerRadius = 0
    private var size = -1
    private var ripple = false
    private var rippleColor = 0x33000000
    private var baseDrawable: Drawable? = null

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { shape = GradientDrawable.OVAL }
    fun solidColor(color: Int) = apply { solidColor = color }
    fun fillColor(color: Int) = solidColor(color)
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun strokeWidth(width: Int) = apply { strokeWidth = width }
    fun dashWidth(width: Int) = apply { dashWidth = width.toFloat() }
    fun dashGap(gap: Int) = apply { dashGap = gap.toFloat() }
    fun cornerRadius(radius: Int) = apply { cornerRadius = radius }
    fun size(size: Int) = apply { this.size = size }
    fun ripple(ripple: Boolean) = apply { this.ripple = ripple }
    fun rippleColor(color: Int) = apply { rippleColor = color }
    fun baseDrawable(drawable: Drawable) = apply { baseDrawable = drawable }

    /** The shape drawable, or the base drawable when one is given; wrapped in a ripple if asked. */
    fun build(): Drawable {
        val content = baseDrawable ?: GradientDrawable().also {
            it.shape = shape
            it.cornerRadius = cornerRadius.toFloat()
            solidColor?.let(it::setColor)
            if (strokeWidth > 0) it.setStroke(strokeWidth, strokeColor, dashWidth, dashGap)
            if (size >= 0) it.setSize(size, size)
        }
        if (!ripple) return content
        val mask = GradientDrawable().also { it.shape = shape; it.cornerRadius = cornerRadius.toFloat(); it.setColor(Color.WHITE) }
        return RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask)
    }

    // the callers' short names
    fun A() = oval()
    fun B() = rectangle()
    fun C(ripple: Boolean) = ripple(ripple)
    fun D(color: Int) = rippleColor(color)
    fun H(size: Int) = size(size)
    fun I(color: Int) = solidColor(color)
    fun L(color: Int) = strokeColor(color)
    fun M(width: Int) = strokeWidth(width)
    fun d(drawable: Drawable) = baseDrawable(drawable)
    fun f() = build()
    fun l(radius: Int) = cornerRadius(radius)
    fun m(gap: Int) = dashGap(gap)
    fun n(width: Int) = dashWidth(width)
}
