package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import android.widget.FrameLayout
import com.synevik.library.utils.theme_controller.ThemeController
import java.util.Calendar

/**
 * The date a chat-bot question asks for: a date picker that reports each date chosen, with the month
 * counted from 1.
 */
class HcDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener {

    fun interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private var listener: OnDateSelectedListener? = null
    private val picker = DatePicker(context)

    init {
        val today = Calendar.getInstance()
        picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
            listener?.onDateSelected(year, month + 1, day)
        }
        addView(picker, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    override fun onThemeChanged(themeController: ThemeController) {
        setBackgroundColor(themeController.getThemeColor("chatArea.backgroundColor"))
    }
}
