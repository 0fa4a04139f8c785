/*
 * Callback for a loaded KbOutModel article that first hands the article to the wrapped onLoaded
 * function and then refreshes the matching adapter row.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.remote.messages.model.KbOutModel

internal class HcChatArticleLoaded(
    private val onLoaded: (KbOutModel) -> Unit,
    private val fragment: HcChatFragment,
    private val position: Int
) : (KbOutModel) -> Unit {

    override fun invoke(article: KbOutModel) =
        onArticleLoaded(article)

    private fun onArticleLoaded(article: KbOutModel) {
        onLoaded(article)
        // This runs after onLoaded, and it rebinds the row at the position fixed at construction
        // using the fragment's current loading flag.
        fragment.messagesAdapterOf().bindArticle(position, article, fragment.isLoading())
    }
}
