/*
 * Lets callers parse a URL and get the outcome through Listener callbacks. startParsing observes
 * the view model's stateEvent on the given lifecycle and then starts the parse, and each state it
 * emits is routed to the listener. Articles with an id go to onArticle, while unknown types and
 * articles without an id go to onLink. Every parsed or failed result ends with onDone. Callbacks
 * are dropped while no listener is set, so setListener belongs before startParsing.
 */
package com.synevik.library.ui.screens.url

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.getHcKoin
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HcUrlWrapper : KoinComponent {

    private val viewModel: HcParseUrlViewModel by inject()

    private var listener: Listener? = null

    private fun dispatchParsedUrl(url: ParsedUrl) {
        when (url.type) {
            ParsedUrl.Type.ARTICLE -> {
                val articleId = url.articleId
                if (articleId != null) {
                    // A null domain is passed as an empty title.
                    listener?.onArticle(articleId, url.domain ?: "", url.url)
                } else {
                    listener?.onLink(url.url)
                }
            }
            ParsedUrl.Type.UNKNOWN -> {
                listener?.onLink(url.url)
            }
            else -> Unit
        }

        listener?.onDone()
    }

    private fun onUrlParseStateChanged(state: HcParseUrlViewState) {
        when (state) {
            HcParseUrlViewState.Loading -> listener?.onLoading()
            is HcParseUrlViewState.Data -> dispatchParsedUrl(state.data)
            is HcParseUrlViewState.Error -> {
                // A listener that handles the error itself skips the fallback dispatch
                val errorHandled = listener?.onParseError(state.data.url, state.exception) ?: false
                if (errorHandled) {
                    listener?.onDone()
                } else {
                    // An unhandled error falls back to dispatching the ParsedUrl built from the
                    // raw URL, so the listener still gets a link or an article.
                    dispatchParsedUrl(state.data)
                }
            }
        }
    }

    override fun getKoin(): Koin = getHcKoin()

    fun startParsing(viewLifecycleOwner: LifecycleOwner, url: String) {
        viewModel.stateEvent.observe(viewLifecycleOwner, ::onUrlParseStateChanged)
        viewModel.parseUrl(url)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onLoading()
        fun onLink(url: String)
        fun onArticle(id: Int, title: String, url: String)
        fun onDone()
        /**
         * Returning true marks the error as handled, so only onDone follows.
         */
        fun onParseError(url: String, exception: Exception?): Boolean = false
    }
}
