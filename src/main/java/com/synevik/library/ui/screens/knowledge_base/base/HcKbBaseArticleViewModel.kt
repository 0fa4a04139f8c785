/*
 * Holds the knowledge-base config and reading locale, reporting both through state. loadConfig
 * fetches the config in a coroutine, posts Loading and then Loaded or Error, and keeps the result
 * in config. setLocale updates the repository and posts LocaleChanged.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import kotlinx.coroutines.launch

internal class HcKbBaseArticleViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    val state = MutableLiveData<HcKbConfigViewState>()
    var config: KbConfigData? = null
        private set
    /**
     * Starts from the repository's current locale when the view model is constructed.
     */
    private var locale: String = defaultLocale

    /** The locale the knowledge base is read in. */
    fun getUserModel(): String = locale

    val defaultLocale: String
        get() = repository.getCurrentLocale()

    fun setLocale(code: String) {
        // Does nothing only when code equals locale and locale equals the repository's current
        // one, e.g. all three "en"; state.value requires a main-thread call.
        if (code != locale || locale != defaultLocale) {
            repository.setLocale(code)
            locale = code
            state.value = HcKbConfigViewState.LocaleChanged
        }
    }

    fun loadConfig() {
        launch {
            try {
                // Posted: the view model works off the main thread.
                state.postValue(HcKbConfigViewState.Loading)
                val data = repository.getKnowledgeBaseConfig()
                config = data
                state.postValue(HcKbConfigViewState.Loaded(data))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(HcKbConfigViewState.Error(e))
            }
        }
    }

}
