/*
 * Hosts the knowledge-base screens as child fragments in one container and drives a shared toolbar
 * and branding view over them. The view model's config state decides what is shown: loading and
 * generic errors go to the placeholder, password or access errors push an authentication screen,
 * and a loaded config builds the start screen from the fragment arguments, optionally parsing an
 * article URL on top of it. Child screens report clicks, titles, page changes and authentication
 * back through the implemented listener interfaces. Each push of a child screen ends in
 * scheduleBackCallbackUpdate. The toolbar title and state are cached per top fragment tag so back
 * navigation can restore them.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.goodayapps.widget.AvatarDrawable
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHcBaseArticleDataBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.models.knowledge_base.KbConfigDataKt.hasMultiple
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleFragment
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesFragment
import com.synevik.library.ui.screens.knowledge_base.restrictions.HcKbAuthenticationFragment
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.dimenToPixelSize
import com.synevik.library.utils.extensions.openPoweredByLink
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.addFragment
import com.synevik.library.utils.extensions.findFragment
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.getTopFragmentTagOrEmpty
import com.synevik.library.utils.extensions.removeAllFragments
import com.synevik.library.utils.extensions.showFragment
import com.synevik.library.utils.locale_picker.KbLocalePickerDialog
import com.synevik.library.utils.views.HCBrandingView
import com.synevik.library.utils.views.kb_toolbar.HcToolbarMenuItem
import com.synevik.library.utils.views.kb_toolbar.HcToolbarSimple
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import top.defaults.drawabletoolbox.DrawableBuilder
import top.defaults.drawabletoolbox.LayerDrawableBuilder

/**
 * Acts as the single listener for its article, category list, category details and authentication
 * children, so all their navigation requests land here.
 */
internal class HcKbBaseArticleFragment : BaseFragment(), HcKbArticleFragment.Listener,
    HcKbCategoriesFragment.Listener, HcKbCategoryDetailsFragment.Listener,
    HcKbAuthenticationFragment.Listener {

    /**
     * The host found in onAttach receives onAction when menu item 140 is clicked.
     */
    interface Listener : BaseFragment.Listener

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws through
     * checkNotNull if used outside that window.
     */
    private var _binding: FragmentHcBaseArticleDataBinding? = null
    private val binding get() = checkNotNull(_binding)
    private var listener: Listener? = null

    private val viewModel: HcKbBaseArticleViewModel by viewModel()
    /**
     * Resolved through Koin on first access with the fragment's context as parameter, so it must
     * not be touched before the fragment is attached.
     */
    private val urlWrapper: HcUrlWrapper by inject { parametersOf(requireContext()) }

    /**
     * Toolbar titles keyed by the tag of the child fragment that was on top when the title was
     * set, read back by updateTitle after a pop.
     */
    private val titles = mutableMapOf<String, String>()
    /**
     * Toolbar states keyed the same way as titles, written by onPageChanged and read back by
     * updateToolbarState.
     */
    private val toolbarStates = mutableMapOf<String, Int>()

    /**
     * Lazy so the same listener instance is handed to urlWrapper each time loadContent runs.
     */
    private val urlWrapperListener by lazy { createUrlListener() }

    private fun onConfigStateChanged(state: HcKbConfigViewState) {
        with(binding) {
            // Any settled state first removes the loading indicator; Loading keeps it and shows it
            // again.
            if (state !is HcKbConfigViewState.Loading) placeholder.clear()
            when (state) {
                HcKbConfigViewState.Loading -> {
                    placeholder.showLoading()
                }
                // A locale switch keeps the current child stack and only asks refreshable children
                // to reload.
                HcKbConfigViewState.LocaleChanged -> {
                    refreshChildFragments()
                }
                is HcKbConfigViewState.Loaded -> {
                    updateContent()
                }
                is HcKbConfigViewState.Error -> {
                    // The two restriction errors open the authentication screen on tab 0 for a
                    // password and tab 1 for access restriction; any other exception shows the
                    // generic error in the placeholder.
                    when (state.exception) {
                        is PasswordRequiredException -> onTabSelected(0)
                        is AccessRestrictionException -> onTabSelected(1)

                        else -> placeholder.showError(R.string.G)
                    }
                }
            }
        }
    }

    override fun scheduleBackCallbackUpdate() {
        super.scheduleBackCallbackUpdate()

        val isAuthFragment = childFragmentManager.findFragment<HcKbAuthenticationFragment>(
            TAG_AUTH
        ) != null

        // Every child navigation in this class ends here. While an authentication screen is
        // present, it is left in place until authentication succeeds. Otherwise the value
        // from getUserModel is passed back to setLocale through onCategorySelected.
        if (!isAuthFragment) {
            onCategorySelected(viewModel.getUserModel())
        }
    }

    /**
     * Taps are acted on only when the view is fully opaque, so a partly faded branding view
     * ignores them.
     */
    private fun onBrandingClicked(brandingView: HCBrandingView, view: View) {
        if (view.alpha == 1f) {
            brandingView.context.openPoweredByLink()
        }
    }

    /**
     * Item sets are registered under keys 1, 2 and 3. Sets 2 and 3 begin with the language item
     * (id 500) only when the config has more than one language, and set 1 never gets it. Picker
     * mode swaps defaultItem for pickerModeItem in every set.
     */
    private fun setupToolbarMenu(toolbar: HcToolbarSimple, pickerMode: Boolean) {
        val hasMultipleLanguages = hasMultiple(viewModel.config)

        if (pickerMode) {
            toolbar.setItems(1, emptyList())

            toolbar.setRightItems(2, mutableListOf<HcToolbarMenuItem>().apply {
                if (hasMultipleLanguages) add(HcToolbarMenuItem(500, R.drawable.I, null, null, false, false))
                add(HcToolbarMenuItem.pickerModeItem())
            }, false)

            toolbar.setItems(3, mutableListOf<HcToolbarMenuItem>().apply {
                if (hasMultipleLanguages) add(HcToolbarMenuItem(500, R.drawable.I, null, null, false, false))
                add(HcToolbarMenuItem.extraItem())
                add(HcToolbarMenuItem.pickerModeItem())
            })
        } else {
            toolbar.setItem(1, HcToolbarMenuItem.defaultItem())

            toolbar.setRightItems(2, mutableListOf<HcToolbarMenuItem>().apply {
                if (hasMultipleLanguages) add(HcToolbarMenuItem(500, R.drawable.I, null, null, false, false))
                add(HcToolbarMenuItem.defaultItem())
            }, false)

            toolbar.setItems(3, mutableListOf<HcToolbarMenuItem>().apply {
                if (hasMultipleLanguages) add(HcToolbarMenuItem(500, R.drawable.I, null, null, false, false))
                add(HcToolbarMenuItem.extraItem())
                add(HcToolbarMenuItem.defaultItem())
            })
        }
    }

    /**
     * Pushes an article over the current child; used for direct previews, parsed URLs and
     * restricted URLs.
     */
    private fun showArticle(articleId: Int) {
        childFragmentManager.addFragment(
            containerId = R.id.j0,
            fragment = HcKbArticleFragment.newInstance(articleId),
            tag = TAG_ARTICLE,
            enterAnim = R.anim.a,
            exitAnim = R.anim.b
        )

        scheduleBackCallbackUpdate()
    }

    /**
     * Uses showFragment rather than addFragment, with its own animation pair, for the category
     * root.
     */
    private fun showCategories(articleUrl: String) {
        childFragmentManager.showFragment(
            containerId = R.id.j0,
            fragment = HcKbCategoriesFragment.newInstance(articleUrl),
            tag = TAG_CATEGORIES,
            enterAnim = R.anim.c,
            exitAnim = R.anim.d
        )

        scheduleBackCallbackUpdate()
    }

    /**
     * Called by a child with its current title; storing it under the top tag lets
     * handleBackNavigation restore it later.
     */
    override fun onQueryChanged(title: String) {
        with(binding.toolbarView) {
            setTitleNoAnim(title)
            // The home button appears only when there is something to go back to.
            setHomeButtonVisible(canGoBack())
            titles[childFragmentManager.getTopFragmentTagOrEmpty()] = title
        }
    }

    private fun createUrlListener(): HcUrlWrapper.Listener {
        return object : HcUrlWrapper.Listener {
            override fun onLoading() {
                binding.placeholder.showLoading()
            }

            override fun onLink(url: String) {
                context?.let { it.openUrl(url) }
            }

            /**
             * A parsed URL that resolves to an article is opened in-app; organization and
             * originalUrl are not used.
             */
            override fun onArticle(articleId: Int, organization: String, originalUrl: String) {
                showArticle(articleId)

                binding.placeholder.clear()
            }

            override fun onDone() {
                binding.placeholder.clear()
            }

            /**
             * Returns true after handling. A URL that differs from the one passed in the arguments
             * is opened outside the app; the argument URL itself is not reopened, and the
             * categories screen already shown stays in place.
             */
            override fun onParseError(url: String, e: Exception?): Boolean {
                binding.placeholder.clear()

                if (url != arguments?.getString(ARGUMENT_URL)) {
                    context?.let { it.openUrl(url) }
                }

                return true
            }
        }
    }

    private fun updateContent() {
        loadContent()
        updateBrandingAvatar()
    }

    private fun loadContent() {
        // Missing arguments are treated as non-picker mode.
        val isPreview = arguments?.getBoolean(ARGUMENT_PICKER_MODE) ?: false
        setupToolbarMenu(binding.toolbarView, isPreview)

        // A missing or non-String type falls back to the categories flow; any other type shows
        // nothing.
        when (arguments?.get(ARGUMENT_TYPE) as? String ?: TYPE_CATEGORIES) {
            TYPE_CATEGORIES -> {
                // The category root is always shown first, so a parsed article from the URL is
                // pushed above it.
                showCategories(viewModel.config?.alias.orEmpty())

                // Only URLs given through newArticleByUrl trigger parsing; parsing results arrive
                // through urlWrapperListener.
                arguments?.getString(ARGUMENT_URL)?.let { articleUrl ->
                    urlWrapper.setListener(urlWrapperListener)
                    urlWrapper.startParsing(this, articleUrl)
                }
            }
            TYPE_PREVIEW -> {
                // A missing or non-Int article id becomes -1 and is still passed to the article
                // screen.
                val articleId = arguments?.get(ARGUMENT_ARTICLE_ID) as? Int ?: -1
                showArticle(articleId)
            }
        }
    }

    /**
     * Does nothing when no article screen with TAG_ARTICLE is present.
     */
    private fun refreshArticleFragment() {
        val articleFragment = childFragmentManager.findFragment<HcKbArticleFragment>(TAG_ARTICLE)
        articleFragment?.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The resulting states are handled by the observer registered in beforeSetup.
        viewModel.loadConfig()
        registerBackCallback(true)
    }

    /**
     * Clears the authentication screen and everything under it, then reloads the config so a
     * Loaded state rebuilds the screens from the arguments.
     */
    override fun onAuthenticated() {
        childFragmentManager.removeAllFragments()
        viewModel.loadConfig()
    }

    override fun handleBackNavigation() {
        super.handleBackNavigation()
        // The pop runs first, so the title and toolbar are read from the screen now on top.
        childFragmentManager.executePendingTransactions()
        updateTitle()
        updateToolbarState()

        val isPreview = arguments?.getBoolean(ARGUMENT_PICKER_MODE) ?: false
        // In picker mode the home button stays visible even at the root, because it then dismisses
        // the whole screen through the activity back dispatcher.
        with(binding.toolbarView) { setHomeButtonVisible(canGoBack() || isPreview) }
    }

    private fun updateTitle() = with(binding.toolbarView) {
        // Falls back to an empty title when the new top screen never reported one.
        setTitle(titles[childFragmentManager.getTopFragmentTagOrEmpty()] ?: "")
    }

    private fun updateToolbarState() = with(binding.toolbarView) {
        // Falls back to -1 when no page state was stored for the new top screen.
        setToolbarState(toolbarStates[childFragmentManager.getTopFragmentTagOrEmpty()] ?: -1)
    }

    /**
     * Builds the avatar icon for menu item 500 from the uppercased value that the picker also uses
     * as the selected locale, so the icon shows the current language.
     */
    private fun updateBrandingAvatar() {
        // Both layers share this size, so they line up inside the combined drawable.
        val size = requireContext().dimenToPixelSize(22)

        val userString = viewModel.getUserModel().uppercase()

        // The avatar fill follows the custom main color when one is set, otherwise the themed
        // toolbar background; the text and outline color is derived from that fill.
        val color = if (themeController.usesCustomMainColor()) {
            themeController.mainColor
        } else {
            themeController.getThemeColor("toolbarArea.backgroundColor")
        }

        val textColor = getPrimaryTextColor(color)
        val strokeWidth = requireContext().dimenToPixelSize(1)

        val circleDrawable = DrawableBuilder()
            .H(size)
            .B()
            .M(strokeWidth)
            .L(textColor)
            .D(textColor)
            .l(requireContext().dimenToPixelSize(4))
            .f()

        val textDrawable = AvatarDrawable.Builder().apply {
            p(size)
            b(color)
            q(AvatarDrawable.Volumetric.NONE)
            o(
                AvatarDrawable.Placeholder.Builder().apply {
                    c(size.toFloat() / 2.5f)
                    d(userString)
                    b(textColor)
                    e(ResourcesCompat.getFont(requireContext(), R.font.b))
                }.a()
            )
        }.c()

        // The text avatar is added before the outlined circle in the layer list.
        val layerDrawable = LayerDrawableBuilder()
            .a(textDrawable)
            .a(circleDrawable)
            .b()

        val finalDrawable = DrawableBuilder()
            .d(layerDrawable)
            .f()

        // Only the item with id 500 gets this icon, and it is present only when multiple languages
        // exist.
        binding.toolbarView.setItemIcon(500, finalDrawable)
    }

    private fun showLanguagePickerDialog() {
        // With no config, the picker opens with an empty language list.
        val allLocales = viewModel.config?.items?.map { it.code } ?: emptyList()

        KbLocalePickerDialog(
                themeController = themeController,
                languages = allLocales,
                selectedLocale = viewModel.getUserModel(),
                onLocaleSelected = {
                    onCategorySelected(it)
                }
        ).show(childFragmentManager, TAG_LOCALE_PICKER)
    }

    override fun onCategorySelected(code: String) {
        viewModel.setLocale(code)
    }

    private fun refreshChildFragments() {
        updateBrandingAvatar()

        // Only children implementing KbRefreshableFragment reload; others keep their content.
        childFragmentManager.fragments.forEach { (it as? KbRefreshableFragment)?.refresh() }
    }

    override fun onScrollProgress(progress: Float) {
        // For unauthorized users the branding view is left as setupViews hid it. Otherwise it
        // shows only near the end of the scroll, above 0.95.
        if (viewModel.isAuthorized()) {
            binding.hcBrandingView.isVisible = progress > 0.95f
        }
    }

    /**
     * Also reached from onConfigStateChanged with tab 0 or 1 when the config fails on a
     * restriction.
     */
    override fun onTabSelected(position: Int) {
        childFragmentManager.addFragment(
            containerId = R.id.j0,
            fragment = HcKbAuthenticationFragment.newInstance(position),
            tag = TAG_AUTH,
            enterAnim = R.anim.e,
            exitAnim = R.anim.e
        )

        scheduleBackCallbackUpdate()
    }

    override fun beforeSetup() {
        super.beforeSetup()
        viewModel.state.observe(viewLifecycleOwner, this::onConfigStateChanged)
    }

    override fun setupViews() = with(binding) {
        val isPreview = arguments?.getBoolean(ARGUMENT_PICKER_MODE) ?: false
        // Branding is hidden from the start for unauthorized users; onScrollProgress never shows
        // it for them.
        hcBrandingView.isGone = !viewModel.isAuthorized()
        hcBrandingView.setOnClickListener { view -> onBrandingClicked(hcBrandingView, view) }
        with(toolbarView) {
            setTitle((arguments?.get(ARGUMENT_ARTICLE_NAME) as? String) ?: "")
            setHomeButtonVisible(isPreview)

            if (isPreview) {
                setHomeIcon(R.drawable.D)
            }

            // Routing home clicks through the activity dispatcher sends them to the registered
            // back callback, the same path as the system back button.
            setOnHomeClick { activity?.onBackPressedDispatcher?.onBackPressed() }
            setupToolbarMenu(this, isPreview)

            setOnMenuItemClick { id ->
                when (id) {
                    // Ids 1 and 200 both reload the article screen, 140 forwards to the host and
                    // 500 opens the language picker.
                    1 -> refreshArticleFragment()
                    140 -> listener?.onAction()
                    500 -> showLanguagePickerDialog()
                    200 -> refreshArticleFragment()
                }
            }
        }
    }

    /**
     * Applies theme colors to the background, toolbar, placeholder and branding view.
     */
    override fun setupListeners() {
        val theme = themeController.theme

        val color = theme.chatArea.backgroundColor

        with(binding) {
            background.setBackgroundColor(color)
            with(toolbarView) {
                setTitleGravity(HcToolbarSimple.TitleGravity.START)
                updateTheme(themeController)
            }
            placeholder.updateTheme(themeController)

            hcBrandingView.setTheme(theme)
        }
    }

    /**
     * Intentionally empty: opened articles need no handling here.
     */
    override fun onArticleOpened(articleUrl: String) {
    }

    /**
     * A section opens its parent category with the section id.
     */
    override fun onSectionClick(item: KbSection) {
        showCategoryDetails(item.categoryId, item.id, null)
    }

    override fun onCategoryClick(item: KbCategory) {
        // A category opens with -1 as section id and passes its own title.
        showCategoryDetails(item.id, -1, item.title)
    }

    /**
     * Stores the page under the current top tag so it can be restored when this screen comes back
     * to the top.
     */
    override fun onPageChanged(position: Int) {
        with(binding.toolbarView) { setToolbarState(position) }
        toolbarStates[childFragmentManager.getTopFragmentTagOrEmpty()] = position
    }

    private fun showCategoryDetails(id: Int, sectionId: Int, title: String?) {
        childFragmentManager.addFragment(
            containerId = R.id.j0,
            fragment = HcKbCategoryDetailsFragment.newInstance(id, sectionId, title),
            tag = TAG_DETAILS,
            enterAnim = R.anim.a,
            exitAnim = R.anim.b
        )

        scheduleBackCallbackUpdate()
    }

    fun resetNavigation() {
        val fragments = childFragmentManager.fragments

        // Pops one back-stack entry for each child past the first; with three children, two pops
        // are requested and the cached title and state of the second and third tags are dropped.
        fragments.forEachIndexed { index, fragment ->
            if (index == 0) return@forEachIndexed
            childFragmentManager.popBackStack()

            toolbarStates.remove(fragment.tag)
            titles.remove(fragment.tag)
        }

        // Resets the toolbar to state 2 and stores it under the current top tag.
        onPageChanged(2)
        scheduleBackCallbackUpdate()

        binding.toolbarView.apply {
            setTitle(viewModel.config?.alias ?: "")
            setHomeButtonVisible(false)
            setTitleGravity(HcToolbarSimple.TitleGravity.START)
        }
    }

    /**
     * With no back stack left, no cached title or state can apply, so both maps are emptied.
     */
    override fun onBackStackEmpty() {
        titles.clear()
        toolbarStates.clear()
    }

    /**
     * A restricted URL resolved by the authentication screen opens its article over that screen.
     */
    override fun onRestrictedUrl(articleId: Int) {
        showArticle(articleId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) listener = context
        // When both the activity and the parent fragment implement Listener, the parent fragment
        // wins because it is assigned last.
        if (parentFragment is Listener) listener = parentFragment as Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHcBaseArticleDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        private const val TYPE_CATEGORIES = "type_categories"
        private const val TYPE_PREVIEW = "type_preview"

        private const val TAG_ARTICLE = "HcKbArticleFragment"
        private const val TAG_CATEGORIES = "HcKbCategoriesFragment"
        private const val TAG_DETAILS = "HcKbCategoryDetailsFragment"
        private const val TAG_AUTH = "HcKbAuthenticationFragment"
        private const val TAG_LOCALE_PICKER = "KbLocalePickerDialog"

        private const val ARGUMENT_ARTICLE_ID = "article_id"
        private const val ARGUMENT_ARTICLE_NAME = "article_name"
        private const val ARGUMENT_URL = "article_url"
        private const val ARGUMENT_TYPE = "type"
        private const val ARGUMENT_PICKER_MODE = "picker_mode"

        /**
         * Starts at the category list with no URL to parse.
         */
        fun newCategories() = HcKbBaseArticleFragment().apply {
            bundleOf(ARGUMENT_TYPE to TYPE_CATEGORIES).let { arguments = it }
        }

        /**
         * Opens a single article directly; picker mode changes the toolbar items and shows a home
         * icon at the root.
         */
        fun newPreview(articleId: Int, articleName: String? = null, isPickerMode: Boolean = false) =
            HcKbBaseArticleFragment().apply {
                bundleOf(
                    ARGUMENT_ARTICLE_ID to articleId,
                    ARGUMENT_ARTICLE_NAME to articleName,
                    ARGUMENT_TYPE to TYPE_PREVIEW,
                    ARGUMENT_PICKER_MODE to isPickerMode,
                ).let { arguments = it }
            }

        /**
         * Uses the categories type so the category list sits under the article that the URL
         * resolves to.
         */
        fun newArticleByUrl(articleUrl: String, articleName: String? = null) = HcKbBaseArticleFragment().apply {
            bundleOf(
                ARGUMENT_URL to articleUrl,
                ARGUMENT_ARTICLE_NAME to articleName,
                ARGUMENT_TYPE to TYPE_CATEGORIES,
            ).let { arguments = it }
        }
    }
}
