// Stand-in for com.goodayapps.widget's AvatarDrawable (the AvatarView library, which no registry here serves):
// initials (or a drawable) on a filled circle. Builder members keep the short names the chat library calls.
package com.goodayapps.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class AvatarDrawable private constructor(
    private val size: Int,
    private val backgroundColor: Int,
    private val volumetric: Volumetric,
    private val placeholder: Placeholder?,
    private val emoji: Drawable?
) : Drawable() {

    /** Volumetric type: PLACEHOLDER shades the placeholder circle from light at the top to dark at the bottom. */
    enum class Volumetric { NONE, PLACEHOLDER }

    class Placeholder(val text: String, val textColor: Int, val textSize: Float, val typeface: Typeface?) {
        class Builder {
            private var text = ""
            private var textColor = 0
            private var textSize = 0f
            private var typeface: Typeface? = null
            fun b(color: Int) = apply { textColor = color }
            fun c(size: Float) = apply { textSize = size }
            fun d(text: String) = apply { this.text = text }
            fun e(typeface: Typeface?) = apply { this.typeface = typeface }
            fun a() = Placeholder(text, textColor, textSize, typeface)
        }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getIntrinsicWidth() = size
    override fun getIntrinsicHeight() = size

    override fun draw(canvas: Canvas) {
        val b = bounds.takeUnless { it.isEmpty } ?: android.graphics.Rect(0, 0, size, size)
        val radius = minOf(b.width(), b.height()) / 2f
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        paint.shader = null
        paint.style = Paint.Style.FILL
        paint.color = backgroundColor
        canvas.drawCircle(cx, cy, radius, paint)
        if (volumetric == Volumetric.PLACEHOLDER) {
            paint.shader = LinearGradient(cx, cy - radius, cx, cy + radius, 0x33FFFFFF, 0x33000000, Shader.TileMode.CLAMP)
            canvas.drawCircle(cx, cy, radius, paint)
            paint.shader = null
        }
        if (emoji != null) {
            val inset = (radius / 2).toInt()
            emoji.setBounds(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset)
            emoji.draw(canvas)
            return
        }
        val p = placeholder ?: return
        paint.color = p.textColor
        paint.textSize = if (p.textSize > 0) p.textSize else radius
        paint.typeface = p.typeface
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(p.text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    class Builder {
        private var size = 0
        private var backgroundColor = 0
        private var volumetric = Volumetric.NONE
        private var placeholder: Placeholder? = null
        private var emoji: Drawable? = null
        fun b(color: Int) = apply { backgroundColor = color }
        fun d(drawable: Drawable?) = apply { emoji = drawable }
        fun o(placeholder: Placeholder) = apply { this.placeholder = placeholder }
        fun p(size: Int) = apply { this.size = size }
        fun q(volumetric: Volumetric) = apply { this.volumetric = volumetric }
        fun c() = AvatarDrawable(size, backgroundColor, volumetric, placeholder, emoji)
    }
}
