/*
 * Checks how each text return strategy turns the text typed into an input into the text it
 * returns. Dates are converted from their displayed form to ISO, numbers are tidied, URLs get a
 * scheme, and raw text is returned unchanged.
 */
package com.synevik.library.utils.views.input

import com.synevik.library.utils.views.input.text_return_strategy.DateTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.FloatTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.RawTextReturnStrategy
import com.synevik.library.utils.views.input.text_return_strategy.UrlReturnStrategy
import org.junit.Assert.assertEquals
import org.junit.Test

class TextReturnStrategyTest {

    @Test
    fun dateAsShownIsSentAsIsoDateAndOtherTextAsTyped() {
        // "03 / 07 / 2024" is read month first, so it becomes 2024-03-07.
        assertEquals("2024-03-07", DateTextReturnStrategy().toReturnText("03 / 07 / 2024"))
        // A month of 13 is not a valid date, so the text comes back exactly as typed.
        assertEquals("13 / 40 / 2024", DateTextReturnStrategy().toReturnText("13 / 40 / 2024"))
        assertEquals("", DateTextReturnStrategy().toReturnText(null))
    }

    @Test
    fun floatLosesADanglingPointAndGetsALeadingZero() {
        // A trailing point is dropped, a missing leading zero is added, and surrounding spaces are
        // trimmed.
        assertEquals("12", FloatTextReturnStrategy().toReturnText("12."))
        assertEquals("0.5", FloatTextReturnStrategy().toReturnText(".5"))
        assertEquals("3.25", FloatTextReturnStrategy().toReturnText(" 3.25 "))
    }

    @Test
    fun urlGetsAScheme_rawTextIsKept() {
        assertEquals("https://example.com/a", UrlReturnStrategy().toReturnText(" example.com/a "))
        assertEquals("http://example.com", UrlReturnStrategy().toReturnText("http://example.com"))
        assertEquals(" as typed ", RawTextReturnStrategy().toReturnText(" as typed "))
    }
}
