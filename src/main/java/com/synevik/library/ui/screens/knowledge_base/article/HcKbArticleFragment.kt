package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.synevik.library.R
import com.synevik.library.base.BaseFragment
import com.synevik.library.databinding.FragmentHckbArticleBinding
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.messages.HCMTypesKt.getArticleMenuItems
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.ui.screens.knowledge_base.base.KbFragmentListener
import com.synevik.library.ui.screens.knowledge_base.base.KbRefreshableFragment
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.bottom_menu.BottomMenuController
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.dialog.showThemedMenu
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.copyToClipboard
import com.synevik.library.utils.extensions.openUrl
import com.synevik.library.utils.extensions.shareContent
import com.synevik.library.utils.extensions.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class HcKbArticleFragment : BaseFragment(), KbRefreshableFragment, HcArticleView.Listener {

    companion object {

        private const val ARG_ARTICLE_ID = "articleId"

        /**
         * The id goes into arguments so it survives fragment recreation and reload can read it
         * again.
         */
        fun newInstance(articleId: Int) = HcKbArticleFragment().apply {
            arguments = bundleOf(
                ARG_ARTICLE_ID to articleId
            )
        }
    }

    interface Listener : KbFragmentListener {
        fun onArticleOpened(url: String)
        fun onRestrictedUrl(reason: Int)
    }

    private val viewModel: HcKbArticleViewModel by viewModel()

    /**
     * requireArguments() is evaluated on first access, on the first link click, and throws if the
     * fragment was built without arguments.
     */
    private val urlWrapper: HcUrlWrapper by inject { parametersOf(requireArguments()) }
    /**
     * Lazy, so the same listener object is handed to the wrapper on every click instead of a new
     * one each time.
     */
    private val urlWrapperListener: HcUrlWrapper.Listener by lazy { createUrlWrapperListener() }

    private var listener: Listener? = null
    private var binding: FragmentHckbArticleBinding? = null

    private fun loadArticle() {
        // Bundle.getInt returns 0 for a missing key, so this placeholder branch runs only when the
        // fragment has no arguments at all. A bundle without the id still loads article 0.
        arguments?.getInt(ARG_ARTICLE_ID)?.let { articleId ->
            viewModel.loadArticle(articleId)
        } ?: kotlin.run {
            requireBinding().articleView.setPlaceholderMode(R.string.hc_kb_article_error)
        }
    }

    private fun showArticle(article: KbArticle) {
        requireBinding().articleView.setArticle(
            viewModel.author,
            article,
            viewModel.locale
        )
        listener?.onQueryChanged("")
        listener?.onPageChanged(3)
        listener?.onArticleOpened(article.url)
    }

    private fun onViewStateChanged(state: HcKbArticleViewState) {
        when (state) {
            HcKbArticleViewState.Loading -> {
                // Clears the previous article so a reload never shows stale content under the
                // spinner.
                requireBinding().articleView.clearArticle()
                requireBinding().articleView.setIsLoading(true)
            }

            is HcKbArticleViewState.Loaded -> {
                showArticle(state.article)
            }

            is HcKbArticleViewState.Error -> {
                // Only the error path clears the loading flag here. On Loaded the spinner stays
                // until the article view calls onContentReady.
                requireBinding().articleView.setIsLoading(false)
                // Locked articles are reported to the host instead of showing an error
                when(state.exception) {
                    is PasswordRequiredException -> {
                        listener?.onTabSelected(0)
                    }
                    is AccessRestrictionException -> {
                        listener?.onTabSelected(1)
                    }
                    else -> {
                        requireBinding().articleView.setPlaceholderMode(R.string.hc_kb_article_error)
                    }
                }
            }
        }
    }

    private fun openImagePreview(url: String) {
        // Does nothing once the fragment is detached.
        context?.apply {
            val authorName = viewModel.author?.name
            val model = PreviewerModel.Builder().apply {
                setDate(viewModel.formattedDate)
                setAuthorName(authorName)
                setFromKnowledgeBase(true)
                setUrl(url)
            }.build()
            HCImagePreviewerActivity.start(this, model)
        }
    }

    private fun createUrlWrapperListener() = object : HcUrlWrapper.Listener {
        override fun onLoading() {
            requireBinding().articleView.setIsLoading(true)
        }

        override fun onLink(url: String) {
            context?.openUrl(url)
        }

        override fun onArticle(
            restrictedResources: Int,
            organization: String,
            originalUrl: String,
        ) {
            listener?.onRestrictedUrl(restrictedResources)
        }

        override fun onDone() {
            requireBinding().articleView.setIsLoading(false)
        }
    }

    /**
     * Throws IllegalStateException between onDestroyView and the next onCreateView. Callers must
     * run only while the view exists.
     */
    private fun requireBinding() = checkNotNull(binding)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ((parentFragment ?: context) as? Listener)?.let { listener = it }
    }

    override fun onRatingSelected(rating: Int) {
        viewModel.rateArticle(rating)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHckbArticleBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before binding is cleared. Afterwards requireBinding would throw.
        requireBinding().articleView.detach()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadArticle()
    }

    override fun onLinkClicked(url: String) {
        urlWrapper.setListener(urlWrapperListener)
        urlWrapper.startParsing(viewLifecycleOwner, url)
    }

    override fun onImageClicked2(url: String) {
        openImagePreview(url)
    }

    override fun onTranslationSelected(locale: String) {
        listener?.onCategorySelected(locale)
    }

    override fun onScrollRequested(position: Int) {
    }

    override fun setupViews() {
        requireBinding().articleView.setListener(this)
    }

    override fun onBindLiveData() {
        super.onBindLiveData()

        // Observing with viewLifecycleOwner stops state callbacks once the view is destroyed,
        // which keeps requireBinding from failing after binding is nulled.
        viewModel.state.observe(viewLifecycleOwner, ::onViewStateChanged)
    }

    override fun setupListeners() {
        with(requireBinding()) {
            articleView.applyTheme(themeController)
            val chatAreaTheme = themeController.theme.chatArea
            backgroundView.setBackgroundColor(chatAreaTheme.backgroundColor)
        }
    }

    override fun onContentReady() {
        requireBinding().articleView.setIsLoading(false)
    }

    override fun reload() {
        loadArticle()
    }

    fun showArticleMenu() {
        val bottomMenu = BottomMenuController.Menu.Builder().apply {
            setDescription(context?.getString(R.string.hc_kb_article_menu_title))
            setMenuList(getArticleMenuItems())
        }.build()
        showThemedMenu(
            context,
            bottomMenu,
            themeController,
            object : BottomMenuController.Listener {
                override fun onMenuItemClick(id: Int, action: BottomMenuDataItem.Action) {
                    // Menu actions do nothing until an article with a url has been loaded.
                    viewModel.article?.url?.also { url ->
                        when (action) {
                            BottomMenuDataItem.Action.COPY_ARTICLE_LINK -> {
                                // Context is read again inside the callback because the fragment
                                // may detach before the copy finishes.
                                context?.copyToClipboard(url) {
                                    context?.let {
                                        it.showToast(messageId = R.string.hc_link_copied)
                                    }
                                }
                            }
                            BottomMenuDataItem.Action.SHARE -> {
                                context?.shareContent(link = url)
                            }
                            else -> Unit
                        }
                    }
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        requireBinding().articleView.removeScrollListener()
    }

    /**
     * The scroll listener lives only between onResume and onPause, so onScrollProgress reaches the
     * host only while this screen is resumed.
     */
    override fun onResume() {
        super.onResume()
        requireBinding().articleView.addScrollListener()
    }

    override fun onScrollProgress(articleLenght: Float, offset: Float) {
        listener?.onScrollProgress(offset)
    }
}
