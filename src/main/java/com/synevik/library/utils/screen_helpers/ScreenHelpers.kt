/*
 * Adds a preview of the knowledge-base article with the given id to containerId, using this
 * fragment's child fragment manager, a fixed tag, and one animation for both enter and exit.
 */
package com.synevik.library.utils.screen_helpers

import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseArticleFragment
import com.synevik.library.utils.extensions.addFragment

fun Fragment.addArticleFragment(containerId: Int, articleId: Int) {
    childFragmentManager.addFragment(
        containerId = containerId,
        fragment = HcKbBaseArticleFragment.newPreview(articleId),
        tag = "HcKbBaseArticleFragment",
        enterAnim = R.anim.fragment_transition,
        exitAnim = R.anim.fragment_transition
    )
}
