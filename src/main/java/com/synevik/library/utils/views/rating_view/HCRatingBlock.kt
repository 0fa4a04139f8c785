package com.synevik.library.utils.views.rating_view

import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * "Was this article helpful?" with three answers, rated 1 (not helpful) to 3 (helpful). A tap
 * checks the answer and reports its rating; the checked answer stands out in the main colour.
 */
internal class HCRatingBlock(
    context: Context,
    private val onRated: (Int) -> Unit
) : LinearLayout(context) {

    private val question = TextView(context).apply {
        setText(R.string.hc_kb_rating_question)
        textSize = 15f
        gravity = Gravity.CENTER
    }
    private val buttons = listOf(R.drawable.U to 1, R.drawable.S to 2, R.drawable.Q to 3).map { (icon, rating) ->
        ImageButton(context).apply {
            setImageResource(icon)
            setBackgroundResource(android.R.color.transparent)
            contentDescription = rating.toString()
            tag = rating
            setOnClickListener {
                setCheckedId(rating)
                onRated(rating)
            }
        }
    }
    private var color = 0xFF8E8E93.toInt()
    private var checkedColor = 0xFF3E7BFA.toInt()

    var checkedId: Int? = null
        private set

    init {
        orientation = VERTICAL
        addView(question, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val row = LinearLayout(context).apply { gravity = Gravity.CENTER }
        val size = (48 * resources.displayMetrics.density).toInt()
        buttons.forEach { row.addView(it, LayoutParams(size, size)) }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        paint()
    }

    /** A null rating (never rated) checks nothing. */
    fun setCheckedId(rating: Int?) {
        checkedId = rating
        paint()
    }

    fun onThemeChanged(themeController: ThemeController) {
        val theme = themeController.theme
        color = getSecondaryTextColor(theme.chatArea.backgroundColor)
        checkedColor = theme.mainColor
        question.setTextColor(color)
        paint()
    }

    private fun paint() = buttons.forEach {
        val checked = it.tag == checkedId
        it.setColorFilter(if (checked) checkedColor else color)
        it.isSelected = checked
    }
}
