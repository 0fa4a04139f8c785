/*
 * Collects pre-chat answers, the GDPR checkbox state and the chosen department, then checks them
 * in validate and reports the first problem to the Listener. Checks run in a fixed order: input
 * fields in list order, then the GDPR checkbox, then the department picker. onValidationPassed is
 * called only when all of them pass. Answers, GDPR state and department name are kept across
 * setItems calls.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers

import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PreChatValidatorHelper {

    /**
     * NONE comes only from validateField and means the field is acceptable; listeners receive only
     * REQUIRED or VALIDATION.
     */
    enum class FailedReason {
        NONE,
        REQUIRED,
        VALIDATION
    }

    interface Listener {
        fun onItemFailed(item: PreChatItem, reason: FailedReason)
        fun onTypeFailed(type: PreChatItem.Type, reason: FailedReason)
        fun onValidationPassed()
    }

    private var items: List<PreChatItem>? = null
    /**
     * Keyed by PreChatItem.key; a key that was never put reads as null and counts as an empty
     * answer.
     */
    private val answers = hashMapOf<String, String?>()

    private var gdprAccepted = false
    /**
     * Derived on each setItems from the required flag of the first GDPR_CHECKBOX item, false when
     * there is none.
     */
    private var gdprRequired = false

    private var departmentName: String? = null

    private var listener: Listener? = null

    fun setItems(data: List<PreChatItem>) {
        items = data
        gdprRequired = isGdprRequired(data)
    }

    fun getItems(): List<PreChatItem> = items.orEmpty()

    fun setDepartmentName(name: String?) {
        departmentName = name
    }

    fun getDepartmentName() = departmentName

    /**
     * Returns the live map, so later putAnswer calls show through it.
     */
    fun getAnswers(): Map<String, String?> = answers

    fun putAnswer(key: String, value: String?) {
        answers[key] = value
    }

    fun setGdprAccepted(isChecked: Boolean) {
        gdprAccepted = isChecked
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * With no listener set the checks still run but nothing is reported.
     */
    fun validate() {
        val items = items
        // No items, or setItems never called, counts as a pass.
        if (items.isNullOrEmpty()) {
            listener?.onValidationPassed()
            return
        }

        val department = items.firstOrNull { it.type == PreChatItem.Type.DEPARTMENT_PICKER }

        // Only INPUT items are checked; the first failing one is reported and ends validation, so
        // later fields, GDPR and department are skipped.
        items.filter {
            it.type != PreChatItem.Type.DEPARTMENT_PICKER && it.type != PreChatItem.Type.GDPR_CHECKBOX
        }.forEach { item ->
            when (item.type) {
                PreChatItem.Type.INPUT -> {
                    val failedReason = validateField(item, answers[item.key])
                    if (failedReason != FailedReason.NONE) {
                        listener?.onItemFailed(item, failedReason)
                        return
                    }
                }
                else -> Unit
            }
        }

        // Reached only after every input passes; an unchecked GDPR box that is required is
        // reported as REQUIRED.
        if (!gdprAccepted && gdprRequired) {
            listener?.onTypeFailed(PreChatItem.Type.GDPR_CHECKBOX, FailedReason.REQUIRED)
            return
        }

        // Only the first picker's required flag counts, and any non-null name satisfies it.
        if (department != null && departmentName == null && department.required) {
            listener?.onTypeFailed(PreChatItem.Type.DEPARTMENT_PICKER, FailedReason.REQUIRED)
            return
        }

        listener?.onValidationPassed()
    }

    /**
     * A blank answer fails only when the item is required; a non-blank answer must match
     * item.value as a whole-string regex when it is set, e.g. pattern [0-9]+ rejects 12a with
     * VALIDATION but accepts 12, and the pattern is compiled on each call.
     */
    private fun validateField(item: PreChatItem, answer: String?): FailedReason {
        val isEmpty = answer.isNullOrBlank()
        val regex = item.value

        return if (isEmpty) {
            if (item.required) FailedReason.REQUIRED else FailedReason.NONE
        } else if (regex != null) {
            if (answer?.matches(regex.toRegex()) == true) FailedReason.NONE else FailedReason.VALIDATION
        } else {
            FailedReason.NONE
        }
    }

    private fun isGdprRequired(items: List<PreChatItem>): Boolean {
        val gdpr = items.firstOrNull { it.type == PreChatItem.Type.GDPR_CHECKBOX }
        return gdpr?.required ?: false
    }

}
