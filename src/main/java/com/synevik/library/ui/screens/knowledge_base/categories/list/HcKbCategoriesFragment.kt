/*
 * Shows help-center categories and search results in one RecyclerView, which
 * RecyclerInitializerHelper switches between the categories adapter and the search adapter.
 * HcKbCategoriesViewModel supplies three LiveData streams (categories, search results and load
 * state), and each observer pushes its data into an adapter or the placeholder. Typing in the
 * search field starts a search. Clearing it returns to categories, and the reload happens then if
 * a refresh was asked for while search results were shown. Clicks, tab changes and scroll progress
 * go out through the Listener, which belongs to the hosting activity or parent fragment.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbCategoriesBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.CategoriesAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.SearchAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.helpers.RecyclerInitializerHelper
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addScrollProgressListener
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.withAlpha
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Needs a no-argument constructor, so the title travels in the arguments bundle built by
 * newInstance and is not passed to a constructor.
 */
internal class HcKbCategoriesFragment : BaseFragment(), KbRefreshableFragment {
    
    // COMMUNICATION -----------------------------------------------------------------------------
    
    interface Listener : KbFragmentListener {
        /**
         * Reached both from a tapped category row and from a category hit in search results.
         */
        fun onCategoryClick(category: KbCategory)
        /**
         * Receives only the article id when an article search hit is tapped.
         */
        fun onRestrictedUrl(id: Int)
        fun onSectionClick(section: KbSection)
    }
    
    // FIELDS ------------------------------------------------------------------------------------
    
    private val viewModel: HcKbCategoriesViewModel by viewModel()
    
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: FragmentHckbCategoriesBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView; the LiveData
     * observers avoid this because they are tied to viewLifecycleOwner.
     */
    private val requireBinding: FragmentHckbCategoriesBinding
        get() = binding!!
    
    /**
     * Set in onAttach and cleared in onDetach, so every call goes through ?. and is skipped while
     * detached.
     */
    private var listener: Listener? = null
    
    /**
     * Built on first use with requireContext(), so the first access must happen while attached;
     * the isAuthorized() value is read once and kept for the adapter's lifetime.
     */
    private val categoriesAdapter: CategoriesAdapter by lazy {
        CategoriesAdapter(
            requireContext(),
            viewModel.isAuthorized(),
            themeController.buildCardTitleDescriptionTheme(),
            object : CategoriesAdapter.Listener {
                override fun onCategoryClick(category: KbCategory) {
                    listener?.onCategoryClick(category)
                }
            }
        )
    }
    
    /**
     * Same lazy rules as categoriesAdapter; a tapped item goes to openSearchItem instead of
     * straight to the listener.
     */
    private val searchAdapter: SearchAdapter by lazy {
        SearchAdapter(
            requireContext(),
            viewModel.isAuthorized(),
            themeController.buildCardTitleDescriptionTheme(),
            object : SearchAdapter.Listener {
                override fun onItemClick(item: KbSearchItem) {
                    openSearchItem(item)
                }
            }
        )
    }
    
    /**
     * Cached helper; it outlives the view, so the getter below checks that it still wraps the
     * current RecyclerView.
     */
    private var rvInitializerHelperInstance: RecyclerInitializerHelper? = null
    
    /**
     * The first access dereferences binding!!, so it must happen while the view exists. The helper
     * is rebuilt when the view is recreated with a new RecyclerView.
     */
    private val rvInitializerHelper: RecyclerInitializerHelper
        get() {
            val current = rvInitializerHelperInstance
            val recyclerView = binding?.recyclerView
            // A cached helper is reused when there is no view (binding null) or when it already
            // holds this exact RecyclerView instance; a helper from a destroyed view fails the
            // identity check and is replaced.
            if (current != null && (recyclerView == null || recyclerView === current.recycler)) {
                return current
            }
            return RecyclerInitializerHelper(
                binding!!.recyclerView,
                themeController.buildCardTitleDescriptionTheme(),
                categoriesAdapter,
                searchAdapter
            ).also { rvInitializerHelperInstance = it }
        }
    
    /**
     * Set when refresh() arrives while search results are shown, so the reload is deferred until
     * refreshContent returns to categories.
     */
    private var pendingRefresh = false
    
    // COMPANION OBJECT --------------------------------------------------------------------------
    
    companion object {
        /**
         * The title is stored under the "title" key, which setupViews reads back.
         */
        fun newInstance(title: String): HcKbCategoriesFragment {
            return HcKbCategoriesFragment().apply {
                arguments = bundleOf("title" to title)
            }
        }
    }
    
    // LIFECYCLE ---------------------------------------------------------------------------------
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        // The activity is taken first, and a parent fragment that also implements Listener
        // overrides it because it is assigned afterwards.
        if (context is Listener) {
            listener = context
        }
        (parentFragment as? Listener)?.let {
            listener = it
        }
    }
    
    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentHckbCategoriesBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment does not hold a destroyed view tree.
        binding = null
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so categories reload each time the view is recreated.
        viewModel.loadCategories()
    }
    
    // INITIALIZATION ----------------------------------------------------------------------------
    
    override fun setupViews() {
        val title = arguments?.getString("title").orEmpty()
        
        // A missing title becomes an empty string through orEmpty().
        listener?.onQueryChanged(title)
        // Reports page 2 to the host.
        listener?.onPageChanged(2)
        
        with(requireBinding) {
            with(recyclerView) {
                layoutManager = LinearLayoutManager(requireContext())
                setHasFixedSize(true)
                // The listener hides the keyboard on any touch of the list.
                setOnTouchListener { _, _ ->
                    requireContext().hideKeyboard()
                    // Returning false leaves the touch unconsumed, so scrolling and item clicks
                    // still work.
                    false
                }
                addScrollProgressListener { progress ->
                    listener?.onScrollProgress(progress)
                }
            }
            
            with(searchField) {
                setIconLeft(null)
                afterTextChangedListener = { text ->
                    if (!text.isBlank()) {
                        viewModel.search(text)
                    } else {
                        refreshContent()
                    }
                }
                editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        requireContext().hideKeyboard()
                        true
                    } else {
                        false
                    }
                }
                onInputClickListener = { }
                onFocusChangedListener = { }
                // The clear icon shares the blank-text path, which shows categories or runs the
                // deferred reload.
                onClearIconClick = {
                    refreshContent()
                }
                attachWithRecyclerView(recyclerView)
            }
        }
    }
    
    override fun setupListeners() {
        val theme = themeController.theme
        // The text color is derived from the message area background, and the icon tint from the
        // same background through the primary-text variant.
        val textColor = getSecondaryTextColor(themeController.getThemeColor("messageArea.backgroundColor"))
        val iconTint = getPrimaryTextColor(theme.messageArea.backgroundColor)
        
        val backdropColor = theme.chatArea.backgroundColor
        // With a custom main color the input is always white; otherwise it takes the toolbar
        // background color.
        val inputBackgroundColor = if (themeController.usesCustomMainColor()) {
            Color.WHITE
        } else {
            theme.toolbarArea.backgroundColor
        }
        
        with(requireBinding) {
            container.setBackgroundColor(backdropColor)
            placeholder.applyTheme(themeController)
            
            with(searchField) {
                setIconTint(iconTint)
                setIconClearTint(iconTint)
                setTextColor(textColor)
                // The hint is the text color at 60% alpha.
                setHintColor(withAlpha(textColor, 0.6f))
                setInputBackgroundColor(inputBackgroundColor)
            }
        }
    }
    
    override fun beforeSetup() {
        // All three observers use viewLifecycleOwner, so they are removed when the view is
        // destroyed and re-added for each new view.
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            onCategoriesLoaded(categories)
        }
        
        viewModel.searchResults.observe(viewLifecycleOwner) { searchResults ->
            onGotSearchResult(searchResults)
        }
        
        viewModel.state.observe(viewLifecycleOwner) { state ->
            onStateChanged(state)
        }
    }
    
    // ACTIONS -----------------------------------------------------------------------------------
    
    override fun refresh() {
        // Reloads at once only while categories are visible, so it does not replace results the
        // user is looking at.
        if (rvInitializerHelper.isShowingCategories()) {
            viewModel.loadCategories()
        } else {
            pendingRefresh = true
        }
    }
    
    // HELPERS -----------------------------------------------------------------------------------
    
    private fun onCategoriesLoaded(categories: List<KbCategory>) {
        with(requireBinding) {
            // New categories always switch the list back to categories, even when a search was
            // being shown.
            categoriesAdapter.setItems(categories)
            rvInitializerHelper.showCategories()
        }
    }
    
    private fun refreshContent() {
        // When a refresh was deferred, loadCategories runs and the categories observer switches
        // the list later; otherwise the list switches at once and any blank-result placeholder is
        // hidden.
        if (pendingRefresh) {
            viewModel.loadCategories()
        } else {
            rvInitializerHelper.showCategories()
            requireBinding.placeholder.hide()
        }
        
        context?.hideKeyboard()
    }
    
    private fun openSearchItem(item: KbSearchItem) {
        context?.hideKeyboard()
        // Clearing focus together with hiding the keyboard keeps the search field from reopening
        // input when navigation starts.
        requireBinding.searchField.clearFocus()
        
        when (item) {
            is KbSearchItem.Category -> {
                listener?.onCategoryClick(item.category)
            }
            
            is KbSearchItem.Section -> {
                listener?.onSectionClick(item.section)
            }
            
            is KbSearchItem.Article -> {
                listener?.onRestrictedUrl(item.article.id)
            }

            // Header rows are section titles in the results and are not clickable targets.
            KbSearchItem.Header -> Unit
        }
    }
    
    private fun onGotSearchResult(searchResults: List<KbSearchItem>) {
        with(requireBinding) {
            // An empty result shows the blank placeholder, but the search adapter is still filled
            // (with no items) and made visible.
            if (searchResults.isEmpty()) {
                placeholder.showInfo(
                    R.string.kb_blank_title,
                    R.string.kb_blank_text,
                    R.drawable.ic_kb_blank
                )
            }
            
            searchAdapter.setItems(searchResults)
            rvInitializerHelper.showSearch()
        }
    }
    
    private fun onStateChanged(state: HcKbCategoriesViewState) {
        with(requireBinding) {
            // Any state other than Loading first clears the placeholder, so only the branches
            // below can show it again.
            if (state !is HcKbCategoriesViewState.Loading) {
                placeholder.hide()
            }
            
            when (state) {
                is HcKbCategoriesViewState.Error -> {
                    when (state.exception) {
                        is PasswordRequiredException -> {
                            // A password-protected knowledge base sends the host to tab 0, and an
                            // access restriction sends it to tab 1; only other errors show the
                            // no-data message.
                            listener?.onTabSelected(0)
                        }
                        
                        is AccessRestrictionException -> {
                            listener?.onTabSelected(1)
                        }
                        
                        else -> {
                            placeholder.showError(R.string.kb_no_data)
                        }
                    }
                }
                HcKbCategoriesViewState.Loading -> {
                    placeholder.showLoading(true)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }
}
