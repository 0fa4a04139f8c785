package com.synevik.library.utils.views.toolbar.avatar_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * An agent's online dot: the online colour while the agent is online and the team is, the offline
 * colour otherwise, in a ring of the border colour.
 */
class HCOnlineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var onlineColor = 0xFF4CAF50.toInt()
    private var borderColor = 0xFFFFFFFF.toInt()
    private var offlineColor = 0xFF9E9E9E.toInt()
    private var online = false
    private var teamOnline = true

    fun setColors(online: Int, border: Int, offline: Int) {
        onlineColor = online
        borderColor = border
        offlineColor = offline
        invalidate()
    }

    fun setOnline(online: Boolean, teamOnline: Boolean) {
        this.online = online
        this.teamOnline = teamOnline
        invalidate()
    }

    fun onTeamOnline() = setOnline(online, true)

    fun onTeamOffline() = setOnline(online, false)

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        paint.color = borderColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
        paint.color = if (online && teamOnline) onlineColor else offlineColor
        canvas.drawCircle(width / 2f, height / 2f, radius * 0.7f, paint)
    }
}
