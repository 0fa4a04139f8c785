/*
 * Shows the pre-chat form as a RecyclerView in one of two modes, chosen by the "departments"
 * argument: a departments-only list or the full list of pre-chat fields. The validator owns the
 * items and collects answers, which come from adapter callbacks. A submit request runs validation,
 * and its callbacks either pass the result to a parent fragment listener, show toasts, reopen the
 * department picker or refresh the GDPR checkbox. Departments arrive through the view model's
 * LiveData. If the picker is opened before they arrive, a pending flag reopens it once they come.
 * setupListeners casts the adapter that setupViews creates, so it must run after setupViews.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.databinding.FragmentHcPreChatBinding
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.PreChatFormAdapter
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.adapters.helpers.PreChatValidatorHelper
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.dialog.showMenuWithTheme
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.sendEvent
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.logger.logDebug
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HcPreChatFragment : BaseFragment(),
    PreChatFormAdapter.Listener,
    PreChatValidatorHelper.Listener {

    /**
     * Implemented by the parent fragment; the fragment only forwards results to it.
     */
    interface Listener {
        fun onUserSubmitted(user: HCUser, department: String)
        fun onDepartmentSubmitted(department: String)
        fun onLinkClicked(url: String)
    }

    private val viewModel: HCPreChatViewModel by viewModel()
    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: FragmentHcPreChatBinding? = null
    private var listener: Listener? = null
    /**
     * Stays empty until onGotDepartments runs, which is the state onFieldFocused checks.
     */
    private val departments = mutableListOf<DepartmentItem>()
    private val validator: PreChatValidatorHelper = PreChatValidatorHelper()
    /**
     * Read in onCreate; it stays false when there are no arguments, as with newInstance.
     */
    private var departmentsMode = false
    /**
     * Set when the picker is requested before departments load, and cleared when onGotDepartments
     * reopens the picker.
     */
    private var departmentPickerPending = false

    companion object {
        fun newInstance() = HcPreChatFragment()

        /**
         * The "departments" key must match the key read in onCreate.
         */
        fun newInstanceWithDepartments() = HcPreChatFragment().apply {
            val arguments =
                bundleOf("departments" to true)
            this.arguments = arguments
        }
    }

    private fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        departmentsMode =
            arguments?.getBoolean("departments") ?: false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the parent fragment is checked; if it does not implement Listener, listener stays
        // null and submissions go nowhere.
        val parent = parentFragment
        if (parent is Listener) {
            this.listener = parent
        }

        context.hideKeyboard()
        context.sendEvent(
            SyneVik.Event.SCREEN_OPENED,
            SyneVik.Screen.PRE_CHAT_FORM
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHcPreChatBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view loads the departments again.
        viewModel.loadDepartments()
        // Validation results come back through the onValidationPassed, onItemFailed and
        // onTypeFailed callbacks.
        validator.setListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        context.sendEvent(
            SyneVik.Event.SCREEN_CLOSED,
            SyneVik.Screen.PRE_CHAT_FORM
        )
        super.onDetach()

        // Cleared after super.onDetach, so no result is forwarded to a detached parent.
        listener = null
    }

    override fun setupViews() {
        with(getBinding()) {
            recyclerView.run {
                setHasFixedSize(true)
                PreChatFormAdapter(
                    context,
                    this@HcPreChatFragment
                ).also {
                    adapter = it
                    layoutManager = LinearLayoutManager(context)
                    addItemDecoration(MarginItemDecoration(it))
                }
            }
        }

        // The mode chooses the item source. The validator then keeps the list, and the adapter
        // shows the validator's copy.
        if (departmentsMode) {
            validator.setItems(viewModel.getDepartmentItems())
        } else {
            validator.setItems(viewModel.getPreChatFields())
        }
        setAdapterItems(validator.getItems())
    }

    override fun beforeSetup() {
        super.beforeSetup()
        // Bound to viewLifecycleOwner so that onGotDepartments, which can reach getBinding, does
        // not run after the view is destroyed.
        viewModel.departmentsLiveData.observe(viewLifecycleOwner) { onGotDepartments(it) }
    }

    override fun setupListeners() {
        with(getBinding()) {
            // Null when the theme has no such key, in which case the default background is kept.
            themeController.getThemeColorOrNull("preChatTheme.backgroundColor")
                ?.let { recyclerView.setBackgroundColor(it) }
        }

        (getBinding().recyclerView.adapter as PreChatFormAdapter)
            .setTheme(themeController.theme)
    }

    /**
     * The received string is forwarded as a link click.
     */
    override fun onTextChanged(url: String) {
        listener?.onLinkClicked(url)
    }

    override fun onDepartmentChosen(key: String, value: String?) {
        validator.putAnswer(key, value)
    }

    /**
     * The item is ignored; only its valid flag reaches the validator, as GDPR acceptance.
     */
    override fun onItemChanged(item: PreChatItem, valid: Boolean) {
        validator.setGdprAccepted(valid)
    }

    /**
     * The type argument is not read, so this always opens the department picker, or returns early
     * if the fragment is detached.
     */
    override fun onFieldFocused(type: PreChatItem.FieldType) {
        val context = this.context ?: return

        // Before departments arrive, the adapter marks the picker busy instead of showing an empty
        // menu.
        if (departments.isEmpty()) {
            logDebug("HCLog", "Departments list is empty")
            // The picker is shown again once the departments arrive
            departmentPickerPending = true
            (getBinding().recyclerView.adapter as PreChatFormAdapter).setDepartmentPickerBusy(true)
            return
        }
        (getBinding().recyclerView.adapter as PreChatFormAdapter).setDepartmentPickerBusy(false)

        // Each department becomes a menu row that uses its id and shows its name as the title.
        val itemList = departments.map {
            BottomMenuDataItem.createItem(it.id, title = it.name)
        }

        val departmentsMenu = BottomMenuController.Menu.Builder()
            .apply {
                val title = context.getString(R.string.r)
                setTitle(title)
                setMenuList(itemList)
            }
            .build()

        showMenuWithTheme(
            context, departmentsMenu, themeController,
            object : BottomMenuController.Listener() {

                override fun onActionClick(position: Int, action: BottomMenuDataItem.Action) {
                    onDepartmentSelected(position, departments)
                }

            })
    }

    private fun onDepartmentSelected(position: Int, departments: List<DepartmentItem>) {
        // The clicked position is stored as the department name, so position 2 is stored as "2".
        // The adapter is updated only if some department has id 2.
        validator.setDepartmentName(position.toString())
        val department = departments.firstOrNull {
            it.id == position
        }
        department?.name?.also {
            updateAdapterItem(position, it)
        }
    }

    private fun showValidationError(item: PreChatItem, context: Context) {
        // The label is the string resource in item.position when set, and the item's hint
        // otherwise.
        val field = item.position?.let {
            context.getString(it)
        } ?: item.hint
        context.showToast(
            context.getString(R.string.n0, field),
            themeBackgroundColor = themeController.theme.preChatTheme.backgroundColor
        )
    }

    private fun showRequiredError(item: PreChatItem, context: Context) {
        val field = item.position?.let {
            context.getString(it)
        } ?: item.hint
        context.showToast(
            context.getString(R.string.o0, field),
            themeBackgroundColor = themeController.theme.preChatTheme.backgroundColor
        )
    }

    private fun onGotDepartments(departments: List<DepartmentItem>) {
        // Clearing first means a repeated emission replaces the list instead of appending to it.
        this.departments.clear()
        val departmentsToAdd = mutableListOf<DepartmentItem>()
        departmentsToAdd.addAll(departments)

        // When the helper does not require a department, an entry with id -1 and a resource title
        // is put at index 0.
        if (!viewModel.hasDepartments()) {
            val title = getString(R.string.q)
            val idNoDepartments = -1
            val wrongDepartment = DepartmentItem(idNoDepartments, title)
            departmentsToAdd.add(0, wrongDepartment)
        }
        this.departments.addAll(departmentsToAdd)

        // The deferred picker request is replayed only once per pending flag.
        if (departmentPickerPending) {
            departmentPickerPending = false
            onFieldFocused(PreChatItem.FieldType.DEPARTMENT)
        }
    }

    private fun setAdapterItems(items: List<PreChatItem>) {
        (getBinding().recyclerView.adapter as PreChatFormAdapter).setItems(items)
    }

    private fun updateAdapterItem(position: Int, value: String) {
        (getBinding().recyclerView.adapter as PreChatFormAdapter).updateDepartment(position, value)
    }

    override fun onPreChatRequested() {
        validator.validate()
    }

    override fun onValidationPassed() {
        if (departmentsMode) {
            // orEmpty sends "" when no department was chosen.
            listener?.onDepartmentSubmitted(validator.getDepartmentName().orEmpty())
        } else {
            // In full-form mode, the user is built from all collected answers along with the
            // chosen department.
            listener?.onUserSubmitted(HCUser.newInstance(validator.getAnswers()), validator.getDepartmentName().orEmpty())
        }
    }

    override fun onItemFailed(item: PreChatItem, reason: PreChatValidatorHelper.FailedReason) {
        // Throws if the fragment is already detached when validation reports a failure.
        val context = requireContext()
        // Only INPUT items produce toasts; other item types and other reasons are ignored here.
        if (item.type == PreChatItem.Type.INPUT) {
            when (reason) {
                PreChatValidatorHelper.FailedReason.VALIDATION -> showValidationError(item, context)
                PreChatValidatorHelper.FailedReason.REQUIRED -> showRequiredError(item, context)
                else -> {
                }
            }
        }
    }

    override fun onTypeFailed(type: PreChatItem.Type, reason: PreChatValidatorHelper.FailedReason) {
        when (type) {
            // A failed department check reopens the picker, or marks it pending if departments
            // have not loaded yet.
            PreChatItem.Type.DEPARTMENT_PICKER -> onFieldFocused(PreChatItem.FieldType.DEPARTMENT)
            PreChatItem.Type.GDPR_CHECKBOX -> refreshGdprConsent()
            else -> {
            }
        }
    }

    private fun refreshGdprConsent() {
        (getBinding().recyclerView.adapter as PreChatFormAdapter)
            .refreshGdprCheckBox()
    }
}
