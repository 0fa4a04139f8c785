package com.synevik.library.utils.views.input.text_return_strategy

/**
 * Turns the input field's text into the value sent for the field's kind of answer.
 */
interface TextReturnStrategy {
    fun toReturnText(text: CharSequence?): String
}
