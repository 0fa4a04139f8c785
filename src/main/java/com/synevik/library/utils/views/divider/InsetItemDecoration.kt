/*
 * Draws a divider drawable between the items of a RecyclerView that uses a LinearLayoutManager,
 * with optional start and end insets, a tint and a thickness. getItemOffsets reserves the
 * divider's intrinsic size before every item except adapter position 0 and stores the layout
 * manager's orientation. onDraw then reads that stored orientation to pick a drawing routine. An
 * optional Listener can suppress the divider after a given adapter position.
 */
package com.synevik.library.utils.views.divider

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InsetItemDecoration : RecyclerView.ItemDecoration {
	private val insetStart: Int
	private val insetEnd: Int
	private var divider: Drawable
	/**
	 * Starts at 0, which equals LinearLayoutManager.HORIZONTAL; both getItemOffsets and
	 * setOrientation overwrite it.
	 */
	private var orientation: Int = 0
	@ColorInt
	private var dividerColor: Int? = null
	/**
	 * Changes the drawn thickness only in vertical lists; the space reserved in getItemOffsets
	 * still uses the intrinsic height.
	 */
	private var dividerHeight: Int? = null
	private var listener: Listener? = null

	constructor(
			divider: Drawable,
			insetStart: Int,
			insetEnd: Int,
			@ColorInt dividerColor: Int?,
			dividerHeight: Int?,
			listener: Listener?) : super() {
		this.insetStart = insetStart
		this.insetEnd = insetEnd
		this.divider = divider
		this.dividerColor = dividerColor
		this.dividerHeight = dividerHeight
		this.listener = listener
	}

	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		super.getItemOffsets(outRect, view, parent, state)
		// The first item gets no space for a divider
		if (parent.getChildAdapterPosition(view) == 0) return
		// The cast throws if the list's layout manager is not a LinearLayoutManager.
		val manager = parent.layoutManager as LinearLayoutManager
		orientation = manager.orientation
		when (orientation) {
			// Horizontal lists get space to the left of each item, and vertical lists get space
			// above it.
			LinearLayoutManager.HORIZONTAL -> outRect.left = divider.intrinsicWidth
			LinearLayoutManager.VERTICAL -> outRect.top = divider.intrinsicHeight
		}
	}

	override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
		when (orientation) {
			// A horizontal list gets vertical lines between columns, and a vertical list gets
			// horizontal lines between rows.
			LinearLayoutManager.HORIZONTAL -> drawVertical(canvas, parent)
			LinearLayoutManager.VERTICAL -> drawHorizontal(canvas, parent)
		}
	}

	@SuppressLint("DrawAllocation")
	private fun drawVertical(canvas: Canvas, recyclerView: RecyclerView) {
		val top = recyclerView.paddingTop
		val bottom = recyclerView.height - recyclerView.paddingBottom
		// The tint is applied on every draw; when the colour is null, the drawable keeps its own
		// colours.
		dividerColor?.apply {
			divider.colorFilter = PorterDuffColorFilter(this, PorterDuff.Mode.SRC_ATOP)
		}
		// Stops one short of the last visible child, so no line follows it; with 5 children, lines
		// follow children 0 to 3.
		for (i in 0 until recyclerView.childCount - 1) {
			val child = recyclerView.getChildAt(i)
			// A null listener counts as true, so each divider is drawn unless the listener returns
			// false for that position.
			if (listener?.shouldDrawDivider(recyclerView.getChildAdapterPosition(child)) != false) {
				val params = child.layoutParams as RecyclerView.LayoutParams
				// With child right 100, margin 0, insets 8 and 4 and an intrinsic width of 2, the
				// bounds run from 108 to 114.
				val drawableLeft = insetStart + child.right + params.rightMargin
				val drawableRight = insetEnd + drawableLeft + divider.intrinsicWidth
				divider.setBounds(drawableLeft, top, drawableRight, bottom)
				divider.draw(canvas)
			}
		}
	}

	@SuppressLint("DrawAllocation")
	private fun drawHorizontal(canvas: Canvas, recyclerView: RecyclerView) {
		// The insets shrink the line from both ends; with width 400, no padding and insets of 16,
		// it spans 16 to 384.
		val left = insetStart + recyclerView.paddingLeft
		val right = recyclerView.width - recyclerView.paddingRight - insetEnd
		dividerColor?.apply {
			divider.colorFilter = PorterDuffColorFilter(this, PorterDuff.Mode.SRC_ATOP)
		}
		for (i in 0 until recyclerView.childCount - 1) {
			val child = recyclerView.getChildAt(i)
			if (listener?.shouldDrawDivider(recyclerView.getChildAdapterPosition(child)) != false) {
				val params = child.layoutParams as RecyclerView.LayoutParams
				val drawableTop = child.bottom + params.bottomMargin
				// A configured height takes precedence over the drawable's intrinsic height.
				val dividerHeight = this.dividerHeight ?: divider.intrinsicHeight
				val drawableBottom = drawableTop + dividerHeight
				divider.setBounds(left, drawableTop, right, drawableBottom)
				divider.draw(canvas)
			}
		}
	}

	/**
	 * The next getItemOffsets call for any item other than position 0 replaces this value with the
	 * layout manager's orientation.
	 */
	fun setOrientation(orientation: Int) {
		this.orientation = orientation
	}

	interface Listener {
		fun shouldDrawDivider(position: Int): Boolean
	}
}
