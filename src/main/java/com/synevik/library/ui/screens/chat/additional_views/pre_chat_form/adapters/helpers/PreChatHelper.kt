/*
 * Decides which pre-chat fields still need to be shown for a user and whether the form has
 * anything left to fill. setItems must run first: it keeps the input-like items and drops those
 * the user's stored attributes already answer. It also records whether a department picker exists
 * and is required, and clears any chosen department name, which setDepartmentName supplies later.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

internal class PreChatHelper {

    /**
     * Reflects the filtering done by the last setItems call.
     */
    val visibleItems: List<PreChatItem>
        get() = getVisibleItemList()

    var hasDepartmentPicker = false
        private set

    var isDepartmentRequired = false
        private set

    private var departmentName: String? = null

    private val allItems = mutableListOf<PreChatItem>()
    private val visibleItemList = mutableListOf<PreChatItem>()

    fun setItems(data: List<PreChatItem>, currentUser: HCUser?) {
        allItems.clear()
        allItems.addAll(data)

        visibleItemList.clear()
        visibleItemList.addAll(filterVisibleItems(data, currentUser))

        val department = data.firstOrNull { it.type == PreChatItem.Type.DEPARTMENT_PICKER }

        hasDepartmentPicker = department != null
        isDepartmentRequired = department?.required ?: false
        departmentName = null
    }

    fun setDepartmentName(name: String?) {
        departmentName = name
    }

    /**
     * True when any visible item other than the picker or GDPR checkbox remains, or a required
     * department is still unchosen; e.g. with no visible fields, a required picker and no name
     * set, the result is still true.
     */
    fun hasPendingFields(): Boolean =
        visibleItemList.any {
            it.type != PreChatItem.Type.DEPARTMENT_PICKER && it.type != PreChatItem.Type.GDPR_CHECKBOX
        } || needsDepartment()

    private fun filterVisibleItems(
        allItems: List<PreChatItem>,
        currentUser: HCUser?
    ): List<PreChatItem> {
        val inputFields = allItems.filter { it.type.isInputLike() }

        // With no user or no attributesMap every input-like item is shown; otherwise customData,
        // when present, is merged into the attributes before lookup.
        val combinedAttributes = currentUser
            ?.attributesMap
            ?.let { attrs ->
                currentUser.customData?.let { attrs + it } ?: attrs
            } ?: return inputFields

        // Keeps only required fields whose stored value is missing or blank; e.g. a required field
        // whose key maps to an empty string stays, while an optional field is dropped even with no
        // stored value.
        return inputFields.filter { item ->
            val value = combinedAttributes[item.key]?.toString()
            value.isNullOrBlank() && item.required
        }
    }

    private fun needsDepartment(): Boolean =
        hasDepartmentPicker && isDepartmentRequired && departmentName == null

    private fun getVisibleItemList(): List<PreChatItem> {
        return visibleItemList
    }
}
