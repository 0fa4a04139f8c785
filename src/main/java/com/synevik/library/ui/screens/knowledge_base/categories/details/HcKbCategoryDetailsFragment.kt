/*
 * Shows a knowledge-base category as a list of blocks, loaded by category id from the fragment
 * arguments. onViewCreated and refresh ask the view model to load, and beforeSetup observes its
 * block list and state on the view lifecycle. Loaded blocks fill the adapter, and the list can
 * scroll to a preselected section. Two exception types make the host switch tabs through Listener,
 * while any other error shows the error placeholder. The binding exists only from onCreateView to
 * onDestroyView, so every requireBinding call must fall inside that window.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbCategoryBinding
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.adapters.CategoriesDetailsAdapter
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addScrollProgressListener
import com.synevik.library.utils.extensions.setupDividers
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HcKbCategoryDetailsFragment : BaseFragment(), KbRefreshableFragment {

    companion object {
        /**
         * The bundle keys must match the ones read back in onCreate and loadCategoryId, or those
         * reads fall back to -1.
         */
        fun newInstance(categoryId: Int, sectionId: Int, title: String?) = HcKbCategoryDetailsFragment().apply {
            arguments = bundleOf(
                "category_id" to categoryId,
                "section_id" to sectionId,
                "category_title" to title
            )
        }
    }

    /**
     * The host contract is taken from the activity or the parent fragment in onAttach and dropped
     * in onDetach.
     */
    interface Listener : KbFragmentListener {
        fun onRestrictedUrl(sectionId: Int)
    }

    private val viewModel: HcKbCategoryDetailsViewModel by viewModel()
    private var binding: FragmentHckbCategoryBinding? = null

    private var listener: Listener? = null
    /**
     * -1 means no scroll target: onCategoryLoaded scrolls only when this is positive.
     */
    private var sectionId = -1

    private fun loadCategoryId() {
        // A missing or non-Int argument gives -1, which loadCategoryDetails ignores, so no load
        // starts and the screen keeps its current state.
        val categoryId = arguments?.get("category_id") as? Int ?: -1
        viewModel.loadCategoryDetails(categoryId)
    }

    private fun onStateChanged(state: HcKbCategoryDetailsViewState) {
        // Every state except Loading clears the placeholder first, so Loaded and LoadedEmpty
        // simply show the list and only the Error branch may show it again.
        if (state !is HcKbCategoryDetailsViewState.Loading) {
            requireBinding().placeholder.hide()
        }

        when (state) {
            HcKbCategoryDetailsViewState.Loading -> {
                requireBinding().placeholder.showLoading()
            }
            is HcKbCategoryDetailsViewState.Error -> {
                // PasswordRequiredException selects tab 0 and AccessRestrictionException selects
                // tab 1, and the placeholder stays hidden for both; any other exception shows the
                // error message.
                when (state.exception) {
                    is PasswordRequiredException -> listener?.onTabSelected(0)
                    is AccessRestrictionException -> listener?.onTabSelected(1)
                    else -> requireBinding().placeholder.showError(R.string.hc_kb_error)
                }
            }
            else -> {}
        }
    }

    private fun onCategoryLoaded(data: List<CategoryDetailBlock>) {
        (requireBinding().recycler.adapter as CategoriesDetailsAdapter).apply {
            setData(data)

            // The section is looked up only after setData, because its position comes from the new
            // adapter contents.
            if (sectionId > 0) {
                val position = indexOfSection(sectionId)
                requireBinding().recycler.scrollToPosition(position)
            }
        }
    }

    private fun requireBinding(): FragmentHckbCategoryBinding {
        // This throws if called before onCreateView or after onDestroyView.
        return binding!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }

        // This check runs after the activity check, so if both implement Listener, the parent
        // fragment wins.
        parentFragment?.let {
            if (it is Listener) {
                listener = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHckbCategoryBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references while the fragment instance lives on.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCategoryId()
    }

    override fun setupViews() {
        val context = requireContext()
        val theme = themeController.theme

        requireBinding().recycler.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)

            val dimen = context.resources.getDimensionPixelSize(R.dimen.hc_kb_divider_margin)

            // A click passes the clicked block's id to the host as a section id through
            // onRestrictedUrl.
            val scrollViewProgressListener = object : CategoriesDetailsAdapter.Listener {
                override fun onItemClick(item: CategoryDetailBlock) {
                    listener?.onRestrictedUrl(item.id)
                }
            }

            // The authorization flag is read once here, when the adapter is built.
            val adapter = CategoriesDetailsAdapter(
                context,
                viewModel.isAuthorized(),
                themeController.buildCardTitleDescriptionTheme(),
                scrollViewProgressListener
            )

            this.adapter = adapter

            addItemDecoration(
                MarginItemDecoration(
                    adapter,
                    true,
                    true
                )
            )

            // Scroll progress goes straight to the host listener.
            addScrollProgressListener { listener?.onScrollProgress(it) }
            setupDividers(
                marginStart = dimen,
                marginEnd = dimen,
                color = Color.parseColor("#dcdcdc"),
                adapter = adapter
            )
        }

        val backgroundColor = theme.chatArea.backgroundColor
        requireBinding().container.setBackgroundColor(backgroundColor)

        listener?.onQueryChanged("")
        listener?.onPageChanged(2)
    }

    override fun beforeSetup() {
        // Observers tied to viewLifecycleOwner are removed with the view, and LiveData delivers
        // its latest value when they register again, so a recreated view gets the last list and
        // state without reloading.
        viewModel.getCategories().observe(viewLifecycleOwner) { onCategoryLoaded(it) }
        viewModel.getState().observe(viewLifecycleOwner) { onStateChanged(it) }
    }

    override fun setupListeners() {
        requireBinding().placeholder.applyTheme(themeController)
    }

    /**
     * The reload uses the same category id argument as the first load.
     */
    override fun refresh() {
        loadCategoryId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or non-Int section argument leaves the -1 default in place.
        sectionId = arguments?.get("section_id") as? Int ?: sectionId
    }
}
