/*
 * Fills the space under the keyboard with a numeric keypad or a date picker, chosen by the bot's
 * field type. Entered keys, backspace and picked dates all go to one listener. setInputType shows
 * the container if it is hidden, paints the chat background and replaces any previous child. The
 * stored theme controller is applied to each child only when that child is created.
 */
package com.synevik.library.utils.views.additional_chat_container

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.logger.logDebug
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.chat_bot_views.NumericKeyboard
import com.synevik.library.utils.views.chat_bot_views.date.HcDatePicker
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class UnderKeyboardAdditionalChatContainer @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : UnderKeyboardView(context, attrs), ThemeController.Listener,
	NumericKeyboard.Listener, HcDatePicker.OnDateSelectedListener {

	var listener: Listener? = null

	private var themeController: ThemeController? = null

	/**
	 * decimal true shows the keypad's decimal key, and this container receives its key events.
	 */
	private fun addNumericKeyboard(decimal: Boolean) {
		val numbericKeyboard =
			NumericKeyboard(context).apply {
				layoutParams = FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				)
				setDecimalVisible(decimal)
				setListener(this@UnderKeyboardAdditionalChatContainer)
			}
		// The theme is applied after construction, and only when one is stored.
		themeController?.let { numbericKeyboard.onThemeChanged(it) }
		addView(numbericKeyboard)
	}

	private fun addDatePicker() {
		val datePicker =
			HcDatePicker(context).apply {
				layoutParams = FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				)
				setOnDateSelectedListener(this@UnderKeyboardAdditionalChatContainer)
			}
		themeController?.let { datePicker.onThemeChanged(it) }
		addView(datePicker)
	}

	/**
	 * Only stores the controller; children that already exist keep their old colours.
	 */
	override fun onThemeChanged(themeController: ThemeController) {
		this.themeController = themeController
	}

	/**
	 * With no listener set, key presses and dates are dropped.
	 */
	override fun onBackspace() {
		listener?.onBackspace()
	}

	override fun onKeyText(value: String) {
		listener?.onValueEntered(value)
	}

	override fun onDateSelected(year: Int, month: Int, day: Int) {
		listener?.onDateSelected(year, month, day)
	}

	/**
	 * Example: FLOAT gives a keypad with the decimal key and INT one without it; any other type
	 * leaves the container shown but empty.
	 */
	fun setInputType(fieldType: MessageModel.BotParameters.FieldType) {
		logDebug("ChatWarden", "under keyboard ${fieldType.name}")
		if (!isShowing()) show()
		themeController?.let {
			setBackgroundColor(it.getThemeColor("chatArea.backgroundColor"))
		}
		removeAllViews()
		when (fieldType) {
			MessageModel.BotParameters.FieldType.FLOAT -> addNumericKeyboard(true)
			MessageModel.BotParameters.FieldType.INT -> addNumericKeyboard(false)
			MessageModel.BotParameters.FieldType.DATE -> addDatePicker()
			else -> {}
		}
	}

	/**
	 * Removes the input views but does not hide the container.
	 */
	fun clearInput() {
		logDebug("ChatWarden", "under keyboard clear")
		removeAllViews()
	}

	interface Listener {
		fun onBackspace()
		fun onValueEntered(value: String)
		fun onDateSelected(year: Int, month: Int, day: Int)
	}

}
