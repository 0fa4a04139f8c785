/*
 * States of the article screen: the singleton Loading, Loaded carrying the fetched article, and
 * Error carrying the caught exception.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.knowledge_base.KbArticle

internal sealed class HcKbArticleViewState : BaseViewState {

    data object Loading : HcKbArticleViewState()

    class Loaded(
        val article: KbArticle
    ) : HcKbArticleViewState()

    class Error(val exception: Exception) : HcKbArticleViewState()

}
