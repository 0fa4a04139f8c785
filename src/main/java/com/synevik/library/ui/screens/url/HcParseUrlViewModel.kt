/*
 * Parses a URL through the repository in a coroutine and posts Loading, then either Data or Error,
 * on stateEvent for observers to react to.
 */
package com.synevik.library.ui.screens.url

import android.content.Context
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.url.ParsedUrl
import com.synevik.library.utils.live_data.LiveEvent
import kotlinx.coroutines.launch

@Suppress("TooGenericExceptionCaught")
internal class HcParseUrlViewModel(
    context: Context,
    repository: Repository,
) : BaseViewModel(context, repository) {

    val stateEvent = LiveEvent<HcParseUrlViewState>()

    fun parseUrl(url: String) {
        launch {
            try {
                stateEvent.postValue(HcParseUrlViewState.Loading)
                val data = repository.parseUrl(url)
                stateEvent.postValue(HcParseUrlViewState.Data(data))
            } catch (e: Exception) {
                // On any failure a ParsedUrl is still built from the raw URL, so observers get a
                // fallback result together with the exception.
                stateEvent.postValue(HcParseUrlViewState.Error(ParsedUrl.fromUrl(url), e))
            }
        }
    }

}
