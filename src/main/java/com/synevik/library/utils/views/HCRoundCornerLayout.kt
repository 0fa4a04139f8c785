package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that clips its content to a rounded rectangle; each corner is rounded or left square.
 */
class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val radius = 16f * resources.displayMetrics.density
    private val corners = booleanArrayOf(true, true, true, true)
    private val path = Path()
    private val rect = RectF()

    init {
        setWillNotDraw(false)
    }

    fun setCorners(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        corners[0] = topLeft
        corners[1] = topRight
        corners[2] = bottomRight
        corners[3] = bottomLeft
        updatePath()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePath()
    }

    private fun updatePath() {
        val radii = FloatArray(8) { if (corners[it / 2]) radius else 0f }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(path)
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}
