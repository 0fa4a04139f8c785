package com.synevik.library.utils.views.input.text_return_strategy

/**
 * A number typed as digits with at most one point: "12." gives "12", ".5" gives "0.5".
 */
class FloatTextReturnStrategy : TextReturnStrategy {
    override fun toReturnText(text: CharSequence?): String {
        val value = text?.toString()?.trim().orEmpty().removeSuffix(".")
        return if (value.startsWith(".")) "0$value" else value
    }
}
