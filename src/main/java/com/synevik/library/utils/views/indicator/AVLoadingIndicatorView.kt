package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.sin

/**
 * A loading indicator: three dots pulsing one after the other, in the indicator colour.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF9AA0A6.toInt() }
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!isAttachedToWindow) return
        if (visibility == VISIBLE && isShown) animator.start() else animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / 3f
        val maxRadius = minOf(step, height.toFloat()) / 2f * 0.8f
        for (i in 0 until 3) {
            // each dot peaks a third of a cycle after the one before
            val scale = 0.4f + 0.6f * ((sin(((phase - i / 3f) * 2 * Math.PI)) + 1) / 2).toFloat()
            canvas.drawCircle(step * i + step / 2, height / 2f, maxRadius * scale, paint)
        }
    }
}
