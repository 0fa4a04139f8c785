// Stand-in for com.goodayapps.widget's AvatarView (not served by any registry here): an ImageView that shows
// its image cropped to a circle, or else the placeholder initials on a coloured circle, inside a border.
package com.goodayapps.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var textColor = 0xFFFFFFFF.toInt()
    private var placeholderColor = 0xFF9E9E9E.toInt()
    private var textSizePercentage = 0.8f
    private var placeholderText = ""
    private var volumetric = AvatarDrawable.Volumetric.NONE
    private var typeface: Typeface? = null
    private var borderColor = 0
    private var borderWidth = 0
    private val clip = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setTextColor(color: Int) { textColor = color; invalidate() }
    fun setBackgroundPlaceholderColor(color: Int) { placeholderColor = color; invalidate() }
    fun setTextSizePercentage(percentage: Float) { textSizePercentage = percentage; invalidate() }
    fun setPlaceholderText(text: String) { placeholderText = text; invalidate() }
    fun setVolumetricType(type: AvatarDrawable.Volumetric) { volumetric = type; invalidate() }
    fun setTextTypeface(typeface: Typeface?) { this.typeface = typeface; invalidate() }
    fun setBorderColor(color: Int) { borderColor = color; invalidate() }
    fun setBorderWidth(width: Int) { borderWidth = width; invalidate() }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height)
        if (size == 0) return
        val radius = size / 2f
        val inner = radius - borderWidth
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, inner, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        if (drawable != null) {
            super.onDraw(canvas)
        } else {
            // initials: the text takes textSizePercentage of half the inner circle's diameter
            val placeholder = AvatarDrawable.Placeholder.Builder().d(placeholderText).b(textColor)
                .c(inner * textSizePercentage).e(typeface).a()
            AvatarDrawable.Builder().p(size).b(placeholderColor).q(volumetric).o(placeholder).c().also {
                val left = (width - size) / 2
                val top = (height - size) / 2
                it.setBounds(left + borderWidth, top + borderWidth, left + size - borderWidth, top + size - borderWidth)
                it.draw(canvas)
            }
        }
        canvas.restore()
        if (borderWidth > 0) {
            borderPaint.color = borderColor
            borderPaint.strokeWidth = borderWidth.toFloat()
            canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth / 2f, borderPaint)
        }
    }
}
