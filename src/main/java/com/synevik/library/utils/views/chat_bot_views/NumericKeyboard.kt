/*
 * Inflates a keypad layout and wires each direct TextView or ImageView child of its key container.
 * Text keys report their label and the image key reports backspace to a single listener, and every
 * tap gives haptic feedback. onThemeChanged restyles every key immediately. setDecimalVisible
 * toggles one key without changing the layout's spacing.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.ThemeController

class NumericKeyboard constructor(
	context: Context,
	attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener {

	private var listener: Listener? = null

	private var themeController: ThemeController? = null

	init {
		View.inflate(context, R.layout.W, this)
		setupKeyHandlers()
	}

	fun setListener(listener: Listener) {
		this.listener = listener
	}

	private fun setupKeyHandlers() {
		// Only direct children of the container that are TextView or ImageView get handlers, and
		// keys nested deeper stay inert.
		findViewById<ViewGroup>(R.id.D0)!!.children
			.filter { it is TextView || it is ImageView }
			.forEach { view ->
				view.setOnClickListener { onKeyClicked(view) }
			}
	}

	// Text keys send their label, the image key works as backspace
	private fun onKeyClicked(view: View) {
		when (view) {
			is TextView -> listener?.onKeyText(view.text?.toString() ?: "")
			is ImageView -> listener?.onBackspace()
		}
		// Feedback fires even when no listener is set.
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
	}

	override fun onThemeChanged(themeController: ThemeController) {
		this.themeController = themeController
		// The backspace icon is tinted with the incoming, unselected file background colour; text
		// keys use the input field text colour.
		val imageTint = themeController.getFileBackgroundColor(
			outgoing = false,
			selected = false
		)
		val textColor = themeController.getThemeColor("messageArea.inputFieldTextColor")

		// Every key gets its own rounded background drawable from the controller.
		findViewById<ViewGroup>(R.id.D0)!!.children.forEach { view ->
			when (view) {
				is TextView -> {
					view.background = themeController.getRoundedBackgroundDrawable(
						outgoing = false,
						selected = false
					)
					view.setTextColor(textColor)
				}
				is ImageView -> {
					view.background = themeController.getRoundedBackgroundDrawable(
						outgoing = false,
						selected = false
					)
					view.colorFilter = PorterDuffColorFilter(
						imageTint,
						PorterDuff.Mode.SRC_IN
					)
				}
			}
		}
	}

	fun setDecimalVisible(isVisible: Boolean) {
		// INVISIBLE rather than GONE keeps the key's space, so the other keys do not shift when it
		// is hidden.
		findViewById<View>(R.id.G0)!!.visibility = if (isVisible) VISIBLE else INVISIBLE
	}

	interface Listener {
		fun onKeyText(text: String)
		fun onBackspace()
	}
}
