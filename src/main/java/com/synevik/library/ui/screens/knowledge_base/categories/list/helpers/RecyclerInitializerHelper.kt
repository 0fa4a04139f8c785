/*
 * Switches one RecyclerView between a categories list and a search list, each described by a
 * Strategy that owns the item decorations for that mode. showCategories and showSearch first swap
 * decorations through applyStrategy and then set the matching adapter. The helper remembers the
 * last applied strategy in current, so the old decorations can be removed before the new ones are
 * added. Both strategies are built once, at construction, and reused on every switch.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list.helpers

import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.CategoriesAdapter
import com.synevik.library.ui.screens.knowledge_base.categories.list.adapters.SearchAdapter
import com.synevik.library.utils.extensions.getSecondaryTextColor
import com.synevik.library.utils.views.divider.MarginItemDecoration

internal class RecyclerInitializerHelper(
    val recycler: RecyclerView,
    private val theme: HCTheme.CardTitleDescriptionTheme,
    private val categoriesAdapter: CategoriesAdapter,
    private val searchAdapter: SearchAdapter
) {

    /**
     * Stays null until the first show call, so isShowingCategories returns false before then.
     */
    private var current: Strategy? = null

    private val categoriesStrategy = createCategoriesStrategy()

    private fun createCategoriesStrategy(): Strategy {
        return Strategy(recycler, theme, categoriesAdapter, true)
    }

    // Replaces the decorations of the previous strategy with those of the given one
    private fun applyStrategy(strategy: Strategy) {
        val previous = current

        // On the first switch there is nothing to remove yet.
        if (previous != null) {
            recycler.removeItemDecoration(previous.marginDecoration)
            previous.decoration?.let {
                recycler.removeItemDecoration(it)
            }
        }

        recycler.addItemDecoration(strategy.marginDecoration)
        strategy.decoration?.let {
            if (strategy.isPrimary) {
                recycler.addItemDecoration(it)
            }
        }

        current = strategy
    }

    private val searchStrategy = createSearchStrategy()

    private fun createSearchStrategy(): Strategy {
        return Strategy(recycler, theme, searchAdapter, false)
    }

    /**
     * Strategy does not override equals, so this compares object identity with the single
     * categories instance.
     */
    fun isShowingCategories(): Boolean = (current == categoriesStrategy)

    fun showCategories() {
        applyStrategy(categoriesStrategy)
        recycler.adapter = categoriesAdapter
    }

    fun showSearch() {
        applyStrategy(searchStrategy)
        recycler.adapter = searchAdapter
    }

    /**
     * Holds the decorations for one display mode; primary marks the categories mode, whose
     * optional extra decoration is added in applyStrategy.
     */
    class Strategy(
        private val recycler: RecyclerView,
        private val theme: HCTheme.CardTitleDescriptionTheme,
        private val decoratorListener: MarginItemDecoration.Listener,
        private val primary: Boolean
    ) {

        val decoration: RecyclerView.ItemDecoration? = null

        /**
         * Built once per Strategy, with the given adapter acting as the decoration's listener.
         */
        val marginDecoration: MarginItemDecoration = run {
            val contrastColor = getSecondaryTextColor(theme.backgroundColor)
            val margin = recycler.context.resources.getDimensionPixelSize(R.dimen.o)
            MarginItemDecoration(decoratorListener, true, true)
        }

        val isPrimary: Boolean
            get() = primary
    }
}
