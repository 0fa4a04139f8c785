/*
 * Hosts the knowledge-base article screen and swaps its content between article and
 * category-details fragments in one container. createIntent packs the article id and whether the
 * close button shows. onCreate inflates the layout and applies the theme. On first creation it
 * also places the article fragment. On recreation the fragment manager restores the existing
 * fragment, so only the toolbar is rebuilt. Clicks from the category fragments replace the content
 * with another article or a category page.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.databinding.ActivityHckbArticleBinding
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.ui.screens.base.HCBaseActivity
import com.synevik.library.ui.screens.knowledge_base.categories.details.HcKbCategoryDetailsFragment
import com.synevik.library.ui.screens.knowledge_base.categories.list.HcKbCategoriesFragment
import com.synevik.library.utils.extensions.setStatusBarColor
import com.synevik.library.utils.views.toolbar.HCToolbarView
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class HcKbArticleActivity : HCBaseActivity(), HcKbCategoriesFragment.Listener,
    HcKbCategoryDetailsFragment.Listener {

    companion object {
        /**
         * The extra keys must match the ones read in openContent and setupToolbar.
         */
        fun createIntent(
            context: Context,
            articleId: Int,
            enableCloseButton: Boolean = false
        ): Intent {
            val intent = Intent(context, HcKbArticleActivity::class.java)
            intent.putExtra("article_id", articleId)
            intent.putExtra("enable_close", enableCloseButton)
            return intent
        }
    }

    private lateinit var binding: ActivityHckbArticleBinding

    private val viewModel: HcKbArticleViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHckbArticleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTheme(getThemeController().theme)
        if (savedInstanceState == null) openContent() else setupToolbar()
    }

    private fun openContent() {
        setupToolbar()
        // A missing or non-Int extra gives -1, which is passed to the fragment unchanged.
        val articleId = intent?.extras?.get("article_id") as? Int ?: -1
        openArticle(articleId)
    }

    private fun openArticle(articleId: Int) {
        // replace is not added to the back stack, so going back leaves the activity instead of
        // returning to earlier content.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.contentContainer,
                HcKbArticleFragment.newInstance(articleId)
            )
            .commit()
    }

    private fun openCategory(categoryId: Int, sectionId: Int, title: String?) {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.contentContainer,
                HcKbCategoryDetailsFragment.newInstance(categoryId, sectionId, title)
            )
            .commit()
    }

    /**
     * The navigation bar falls back to the message area background; the status bar changes only
     * when the current theme gives a colour.
     */
    fun applyTheme(theme: HCTheme) {
        window.decorView.setBackgroundColor(theme.chatArea.backgroundColor)
        window.navigationBarColor =
            theme.messageArea.navigationBarColor ?: theme.messageArea.backgroundColor
        getThemeController().theme.toolbarArea.statusBarColor?.let {
            setStatusBarColor(it)
        }
    }

    /**
     * Home and close both finish the activity; close shows only when the intent flag is set.
     */
    private fun setupToolbar(): HCToolbarView {
        return binding.toolbar.apply {
            setTheme(getThemeController().theme)
            setTitle("")

            setCloseButtonListener { finish() }
            setHomeButtonListener { finish() }

            setHomeButtonVisible(true)
            setCloseButtonVisible(intent.getBooleanExtra("enable_close", false))
        }
    }

    override fun onRestrictedUrl(articleId: Int) {
        openArticle(articleId)
    }

    override fun onCategoryClick(item: KbCategory) {
        // A category click passes -1 as the section id; a section click passes no title.
        openCategory(item.id, -1, item.title)
    }

    override fun onSectionClick(item: KbSection) {
        openCategory(item.categoryId, item.id, null)
    }

    /**
     * The closing animation runs on every finish, including from the toolbar buttons.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.hc_close_enter, R.anim.hc_close_exit)
    }

    /**
     * These remaining Listener callbacks do nothing on this screen.
     */
    override fun onTabSelected(position: Int) {
    }

    override fun onQueryChanged(title: String) {
    }

    override fun onCategorySelected(link: String) {
    }

    override fun onPageChanged(id: Int) {
    }

}
