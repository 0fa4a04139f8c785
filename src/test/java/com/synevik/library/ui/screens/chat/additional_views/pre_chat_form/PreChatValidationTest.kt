/*
 * Checks the pre-chat form's validator and PreChatHelper. The validator takes items and answers,
 * then validate() reports through its listener. Here that listener appends one string per call to
 * outcomes, so a test reads the whole run of results at the end. PreChatHelper decides which items
 * a known user still sees.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatHelper
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatValidatorHelper
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatValidatorHelper.FailedReason
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PreChatValidationTest {

    private val outcomes = mutableListOf<String>()
    private val validator = PreChatValidatorHelper().apply {
        setListener(object : PreChatValidatorHelper.Listener {
            override fun onItemFailed(item: PreChatItem, reason: FailedReason) { outcomes += "${item.key}:$reason" }
            override fun onTypeFailed(type: PreChatItem.Type, reason: FailedReason) { outcomes += "$type:$reason" }
            override fun onValidationPassed() { outcomes += "passed" }
        })
    }

    private fun input(key: String, required: Boolean, regex: String? = null) =
        PreChatItem(key, key, required, 1, regex)

    @Test
    fun fieldsThenConsentThenDepartmentAreChecked() {
        validator.setItems(listOf(
            input("name", true),
            input("phone", false, "\\+?\\d+"),
            PreChatItem(PreChatItem.Type.GDPR_CHECKBOX, required = true),
            PreChatItem(PreChatItem.Type.DEPARTMENT_PICKER, required = true),
        ))

        // Each validate() adds exactly one outcome: the first failure in the order fields, then
        // consent, then department. A name of "  " counts as missing, and "12a" fails the phone
        // pattern. An empty optional phone is not checked against the pattern, so the third call
        // moves on to the consent box.
        validator.putAnswer("name", "  ")
        validator.validate()
        validator.putAnswer("name", "Ann")
        validator.putAnswer("phone", "12a")
        validator.validate()
        validator.putAnswer("phone", "")
        validator.validate()
        validator.setGdprAccepted(true)
        validator.validate()
        // Answers can change between calls. "+100" matches the pattern, so the last call passes.
        validator.setDepartmentName("2")
        validator.putAnswer("phone", "+100")
        validator.validate()

        assertEquals(listOf("name:REQUIRED", "phone:VALIDATION", "GDPR_CHECKBOX:REQUIRED",
            "DEPARTMENT_PICKER:REQUIRED", "passed"), outcomes)
    }

    @Test
    fun aFormWithNoItemsPasses() {
        // With no items set, validate() reports a pass at once.
        validator.validate()
        assertEquals(listOf("passed"), outcomes)
    }

    @Test
    fun fieldsTheUserAlreadyFilledAreHidden() {
        val helper = PreChatHelper()
        val items = listOf(input("name", true), input("email", true), input("company", false),
            PreChatItem(PreChatItem.Type.DEPARTMENT_PICKER, required = true))

        // The user's name hides the name field. The optional company field is expected to be
        // hidden too, leaving email and the department picker.
        helper.setItems(items, HCUser(name = "Ann"))
        assertEquals(listOf(PreChatItem.Type.INPUT, PreChatItem.Type.DEPARTMENT_PICKER), helper.visibleItems.map { it.type })
        assertEquals("email", helper.visibleItems[0].key)
        assertTrue(helper.hasPendingFields())

        // With no user nothing is hidden.
        helper.setItems(items, null)
        assertEquals(4, helper.visibleItems.size)

        // A form whose only field the user has already answered leaves nothing pending.
        helper.setItems(items.take(1), HCUser(name = "Ann"))
        assertFalse(helper.hasPendingFields())
    }
}
