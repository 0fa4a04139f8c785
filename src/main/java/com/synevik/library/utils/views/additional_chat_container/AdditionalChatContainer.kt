/*
 * Shows one of two contents in an expandable panel: a rating view on a 3- or 5-point scale, or an
 * offline notice. setState drives every switch. It ignores NONE and repeats, collapses for HIDDEN,
 * and for other states collapses first, then rebuilds the single child and expands again. The
 * theme controller is only stored when it arrives, and colours are applied when content is built,
 * so the theme must reach this view before setState to be used. A chosen rating resets the state
 * to NONE and goes to the listener, and swiping the offline notice collapses the panel.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.utils.HcSwipeDismissTouchListener
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import com.synevik.library.utils.views.rating_view.HCRatingView

class AdditionalChatContainer @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : HcExpandableLayout(context, attrs), ThemeController.Listener {

	var listener: Listener? = null
	/**
	 * Read-only view of the private state, which changes as soon as setState accepts a new value,
	 * before any collapse animation ends.
	 */
	val currentState: State get() = state

	private var themeController: ThemeController? = null
	private var state: State = State.NONE

	init {
		// Full width and dimenToPixelSize(100) tall, with a negative top margin of
		// dimenToPixelSize(15) that shifts the panel up by that amount inside a FrameLayout
		// parent.
		layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			context.dimenToPixelSize(100)
		).apply {
			setMargins(
				0, -context.dimenToPixelSize(15), 0, 0
			)
		}
	}

	/**
	 * Only stores the controller; the current child is not restyled, and only content built
	 * afterwards picks it up.
	 */
	override fun onThemeChanged(themeController: ThemeController) {
		this.themeController = themeController
	}

	fun collapse() {
		collapseLayout()
	}

	/**
	 * Example: with state RATING_3, setState(RATING_3) and setState(NONE) do nothing, while
	 * setState(OFFLINE) records OFFLINE at once and builds the offline notice only after the
	 * collapse finishes.
	 */
	fun setState(state: State) {
		if (this.state != state && state != State.NONE) {
			this.state = state
			if (state == State.HIDDEN) {
				collapse()
			} else {
				// The new content is shown once the current one has been collapsed
				collapseThen {
					setStateNoAnim(state)
				}
			}
		}
	}

	/**
	 * Expands the panel; the show methods call it after swapping in new content.
	 */
	fun refreshLayout() {
		expandLayout()
	}

	/**
	 * HIDDEN and NONE build nothing here.
	 */
	private fun setStateNoAnim(state: State) {
		when (state) {
			State.RATING_3 -> showRatingView(3)
			State.RATING_5 -> showRatingView(5)
			State.OFFLINE -> showOfflineView()
			else -> {}
		}
	}

	private fun showRatingView(ratingScale: Int) {
		// Clearing first keeps exactly one content child in the panel.
		removeAllViews()
		addView(
			HCRatingView(context).apply {
				layoutParams = FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
				// Resetting to NONE lets a later setState with the same rating scale pass the
				// equality check in setState; the panel itself is not collapsed here.
				action = {
					this@AdditionalChatContainer.state = State.NONE
					this@AdditionalChatContainer.listener?.onRatingSelected(it)
				}
				setType(ratingScale)
				// With no controller stored yet, the rating view is built without this theme call.
				this@AdditionalChatContainer.themeController?.let { onThemeChanged(it) }
			}
		)
		refreshLayout()
	}

	private fun showOfflineView() {
		removeAllViews()
		// Inflating with this as parent but not attaching resolves the layout's params, which are
		// then replaced before the view is added.
		val offlineView = LayoutInflater.from(context) .inflate(R.layout.X, this, false)
		offlineView.layoutParams = FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			val padding = context.dimenToPixelSize(15)
			setMargins(padding, padding, padding, padding)
		}
		// The layout root must be an HcOptRoundCardView and contain both ids, or the cast or the
		// !! calls throw; without a stored controller the notice keeps its layout colours.
		themeController?.let {
			val color = it.getThemeColor("chatArea.additionalMessagesBackgroundColor")
			(offlineView as HcOptRoundCardView).apply {
				radius = context.dimenToPixelSize(7).toFloat()
				updateCorners()
				setCardBackgroundColor(color)
				// Text and icon colours are derived from the card background so they stay readable
				// on it.
				findViewById<TextView>(R.id.Y0)!!.setTextColor(color.getSecondaryTextColor())
				findViewById<AppCompatImageView>(R.id.X0)!!.apply {
					setColorFilter(color.getPrimaryTextColor(), PorterDuff.Mode.SRC_IN)
				}
			}
		}
		// Any swipe may dismiss, but dismissal only collapses the panel and leaves state as
		// OFFLINE, so a following setState(OFFLINE) is ignored until the state changes.
		offlineView.setOnTouchListener(
			HcSwipeDismissTouchListener(
				this,
				"layout_hc_offline_view",
				object : HcSwipeDismissTouchListener.DismissCallbacks {
					override fun canDismiss(token: Any?): Boolean = true

					override fun onDismiss(view: View, token: Any?) {
						setExpanded(false)
					}

				}
			)
		)
		addView(offlineView)
		refreshLayout()
	}

	interface Listener {
		fun onRatingSelected(rating: Int)
	}

	enum class State {
		NONE, HIDDEN, RATING_3, RATING_5, OFFLINE
	}

}
