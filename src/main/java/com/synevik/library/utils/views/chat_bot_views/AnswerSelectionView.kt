/*
 * Turns a bot message's answer variants into tappable buttons and reports the tapped variant to
 * the listener. BOOLEAN lays out at most two buttons side by side at equal width. OPTION_SELECTION
 * stacks all the variants, aligned to the end. Backgrounds and text colours come from the stored
 * theme controller at build time. Because that controller is cleared on detach, answers built
 * afterwards have no themed background and use the default main colour until a new theme arrives.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

class AnswerSelectionView constructor(
	context: Context,
	attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeController.Listener {

	var listener: Listener? = null

	private var themeController: ThemeController? = null

	override fun onThemeChanged(themeController: ThemeController) {
		this.themeController = themeController
	}

	/**
	 * Dropping the controller on detach means answers set later are unthemed until onThemeChanged
	 * runs again.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		themeController = null
	}

	fun setAnswers(answers: List<MessageModel.AnswerVariant>, type: Type) {
		// Each call replaces all buttons, and the type also resets orientation, gravity and
		// divider spacing.
		removeAllViews()
		when (type) {
			Type.OPTION_SELECTION -> setupOptionAnswers(answers)
			Type.BOOLEAN -> setupBooleanAnswers(answers)
		}
	}

	// Transparent drawable used only as spacing between the answers
	private fun createDivider(sizePx: Int): Drawable {
		return ShapeDrawable().apply {
			setBounds(0, 0, sizePx, sizePx)
			// LinearLayout sizes the divider from its intrinsic width when horizontal and from its
			// intrinsic height when vertical.
			intrinsicWidth = sizePx
			intrinsicHeight = sizePx
			alpha = 0
		}
	}

	private fun setupBooleanAnswers(answers: List<MessageModel.AnswerVariant>) {
		orientation = HORIZONTAL
		gravity = Gravity.START

		// Variants beyond the second are dropped; with weight 1 on each, two buttons split the
		// width equally, and a single button fills the whole row.
		answers.take(2).forEach { answer ->
			val answerView = createAnswerView(answer, true)
			answerView.id = View.generateViewId()
			answerView.layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				1f
			)
			addView(answerView)
		}
		// Boolean buttons sit dimenToPixelSize(15) apart, and option buttons dimenToPixelSize(10)
		// apart.
		dividerDrawable = createDivider(context.dimenToPixelSize(15))
		showDividers = SHOW_DIVIDER_MIDDLE
	}

	private fun setupOptionAnswers(answers: List<MessageModel.AnswerVariant>) {
		orientation = VERTICAL
		gravity = Gravity.END
		answers.forEach { answer ->
			val answerView = createAnswerView(
				answer,
				textGravity = Gravity.END or Gravity.CENTER_VERTICAL
			)
			answerView.layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			)
			addView(answerView)
		}
		dividerDrawable = createDivider(context.dimenToPixelSize(10))
		showDividers = SHOW_DIVIDER_MIDDLE
	}

	private fun createAnswerView(
		answer: MessageModel.AnswerVariant,
		fillWidth: Boolean = false,
		textGravity: Int = Gravity.CENTER
	): View {
		val answerView =
			LayoutInflater.from(context).inflate(
				R.layout.M,
				this,
				false
			).apply {
				background = getBackgroundItem()
			}
		answerView.findViewById<TextView>(R.id.R0)!!.apply {
			setTextColor(getTextColor())
			text = answer.text
			gravity = textGravity
			// Full-width buttons keep their text to one line, ending in an ellipsis, so both
			// buttons keep the same height.
			if (fillWidth) {
				maxLines = 1
				ellipsize = TextUtils.TruncateAt.END
			}
		}

		answerView.setOnClickListener {
			listener?.onAnswerSelected(answer)
		}

		return answerView
	}

	/**
	 * Null when no controller is stored, which leaves the button without a background.
	 */
	private fun getBackgroundItem() = themeController?.buildButtonDrawable()

	private fun getMainColor(): Int = themeController?.mainColor ?: HcColorDelegate.DEFAULT_MAIN_COLOR

	private fun getTextColor(): ColorStateList = createTextColorList(getMainColor())

	/**
	 * The first matching state set wins, so the pressed entry must come before plain enabled:
	 * pressed uses the secondary text colour derived from the main colour, enabled the main
	 * colour, and disabled the main colour at half alpha.
	 */
	private fun createTextColorList(
		backgroundColor: Int
	): ColorStateList =
		ColorStateList(
			arrayOf(
				intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
				intArrayOf(android.R.attr.state_enabled),
				intArrayOf(-android.R.attr.state_enabled)
			),
			intArrayOf(
				backgroundColor.getSecondaryTextColor(),
				backgroundColor,
				backgroundColor.withAlpha(0.5f)
			)
		)

	interface Listener {
		fun onAnswerSelected(answer: MessageModel.AnswerVariant)
	}

	enum class Type {
		OPTION_SELECTION,
		BOOLEAN
	}

}
