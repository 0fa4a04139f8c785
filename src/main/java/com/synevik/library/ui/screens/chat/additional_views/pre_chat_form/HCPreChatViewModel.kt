/*
 * Loads departments in the background into a LiveData that the pre-chat fragment observes, and
 * supplies the item lists the form is built from. Those lists are either the repository's enabled
 * pre-chat items or the helper's visible items. It also exposes the helper's department-required
 * flag. Results reach the UI only through departmentsLiveData, so callers must observe it before a
 * load finishes.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.repository.use_cases.HcLoadDepartmentsUseCase
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatHelper
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import kotlinx.coroutines.launch

internal class HCPreChatViewModel(
    context: Context,
    repository: Repository,
    private val preChatHelper: PreChatHelper,
    private val loadDepartmentsUseCase: HcLoadDepartmentsUseCase
) : BaseViewModel(context, repository) {

    /**
     * Holds no value until the first successful load, so observers are not called before then.
     * Only DepartmentItem entries from the use case result are kept.
     */
    val departmentsLiveData = MutableLiveData<List<DepartmentItem>>()

    fun loadDepartments() {
        launch {
            try {
                // Posted, as this coroutine runs on a background thread.
                departmentsLiveData.postValue(loadDepartmentsUseCase.loadDepartments().filterIsInstance<DepartmentItem>())
            } catch (e: Exception) {
                // Departments stay unset if loading fails
            }
        }
    }

    /**
     * Served from the repository rather than the helper; the fragment uses this list in
     * departments mode.
     */
    fun getDepartmentItems(): List<PreChatItem> {
        return repository.getEnabledPreChatItems()
    }

    fun getPreChatFields(): List<PreChatItem> {
        return preChatHelper.visibleItems
    }

    /**
     * When this is false, the fragment puts an extra entry with id -1 at the front of the
     * department list.
     */
    fun hasDepartments(): Boolean = preChatHelper.isDepartmentRequired
}
