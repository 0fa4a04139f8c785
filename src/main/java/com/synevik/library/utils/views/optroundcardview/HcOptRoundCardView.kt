package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * A card whose corners are each rounded by the card's radius or left square: all four by default,
 * the top two for the first card of a group, none for the cards inside it. The content is clipped
 * to the same shape.
 */
class HcOptRoundCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    private val rounded = booleanArrayOf(true, true, true, true)
    private val shape = GradientDrawable()
    private val clip = Path()
    private val bounds = RectF()

    init {
        shape.color = cardBackgroundColor
        background = shape
        updateCorners()
    }

    override fun setCardBackgroundColor(color: Int) {
        shape.setColor(color)
    }

    override fun setCardBackgroundColor(color: ColorStateList?) {
        shape.color = color
    }

    override fun setRadius(radius: Float) {
        super.setRadius(radius)
        updateCorners()
    }

    fun setRoundedCorners(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        rounded[0] = topLeft
        rounded[1] = topRight
        rounded[2] = bottomRight
        rounded[3] = bottomLeft
        updateCorners()
    }

    /** Re-applies the rounded corners, as after a change of radius. */
    fun updateCorners() {
        val r = radius
        shape.cornerRadii = FloatArray(8) { if (rounded[it / 2]) r else 0f }
        updateClip()
        invalidateOutline()
        invalidate()
    }

    /** Sets the card up after its radius is set: the corners take the radius. */
    fun setup() = updateCorners()

    /** Redraws the corners after a change of radius. */
    fun refresh() = updateCorners()

    /** All four corners rounded by the radius. */
    fun applyRadius() = setRoundedCorners(true, true, true, true)

    /** A card on its own: all corners rounded. */
    fun applyStyle() = applyRadius()

    /** The first card of a group: rounded on top. */
    fun applyTopStyle() = setRoundedCorners(true, true, false, false)

    /** A card inside a group: square. */
    fun applyInnerStyle() = setRoundedCorners(false, false, false, false)

    /** Clips the content to the card's shape. */
    fun clipToOutline() {
        clipToOutline = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClip()
    }

    private fun updateClip() {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, shape.cornerRadii ?: FloatArray(8), Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(clip)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
