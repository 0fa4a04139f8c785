package com.synevik.library.utils.views.input.text_return_strategy

/** The text as typed. */
class RawTextReturnStrategy : TextReturnStrategy {
    override fun toReturnText(text: CharSequence?): String = text?.toString().orEmpty()
}
