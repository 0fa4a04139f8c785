/*
 * Manages small online-status indicators placed over avatar views inside a parent FrameLayout,
 * with each indicator kept in a SparseArray under its avatar's position. Each indicator is created
 * and added to the parent in a callback passed to the parent's post. setTeamOnline both updates
 * every stored indicator and remembers the team state, which later per-position updates pass
 * along. clear only empties the map; the indicator views stay in the parent until the parent
 * removes them.
 */
package com.synevik.library.utils.views.toolbar

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.forEach
import com.synevik.library.R
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getDimenPixelSize
import com.synevik.library.utils.logger.logWarning
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView

internal class HCAgentsOnlinerView(private val parentView: FrameLayout) {

    private val context: Context = parentView.context

    private var onlineColor = HcColorDelegate.accentColor
    private var offlineColor = HcColorDelegate.offlineColor
    /**
     * The border starts in the accent colour until setColors is called.
     */
    private var borderColor = onlineColor

    private val onlineViews = SparseArray<HCOnlineView>()
    private var teamOnline = true

    private fun addOnlineView(view: View?, position: Int) {
        val onlineView = createOnlineView(view)
        onlineViews.put(position, onlineView)
        parentView.addView(onlineView)
    }

    fun addOnlineViewLater(view: View?, position: Int) {
        parentView.post {
            addOnlineView(view, position)
        }
    }

    fun clear() {
        onlineViews.clear()
    }

    fun setColors(borderColor: Int, offlineColor: Int) {
        this.borderColor = borderColor
        this.offlineColor = offlineColor
    }

    fun setTeamOnline(online: Boolean) {
        teamOnline = online
        onlineViews.forEach { _, view ->
            when {
                online -> view.onTeamOnline()
                else -> view.onTeamOffline()
            }
        }
    }

    /**
     * A position with no stored indicator, including -1, finds nothing and the update is skipped.
     */
    fun updateOnlineState(online: Boolean, position: Int) {
        onlineViews.get(position)?.setOnline(online, teamOnline)
    }

    private fun createOnlineView(view: View?): HCOnlineView {
        val onlineView = HCOnlineView(context).apply {
            id = View.generateViewId()
            tag = "HCOnliner"
            // Colours are copied when the indicator is built, so setColors only affects indicators
            // created after that call.
            setColors(onlineColor, borderColor, offlineColor)
            if (view != null) {
                // The avatar's layout params must be MarginLayoutParams, or this cast throws.
                val oldParams = view.layoutParams as ViewGroup.MarginLayoutParams
                // The left margin is the avatar's own left margin plus 64% of its measured width;
                // for example, a margin of 40 px and a width of 100 px give 40 + 64 = 104 px.
                val newParams = FrameLayout.LayoutParams(
                    context.getDimenPixelSize(R.dimen.k),
                    context.getDimenPixelSize(R.dimen.k),
                    Gravity.TOP
                ).also {
                    // The indicator sits over the right part of the avatar it belongs to
                    it.setMargins(
                        oldParams.leftMargin + (view.measuredWidth * 3.2 / 5).toInt(),
                        context.dimenToPixelSize(0),
                        0,
                        0
                    )
                }
                layoutParams = newParams
            } else {
                // Without an avatar, the indicator keeps its default layout params but is still
                // added to the parent.
                logWarning(HCAgentsOnlinerView::class.java.simpleName, "parentView is null")
            }
        }
        return onlineView
    }

    companion object
}
