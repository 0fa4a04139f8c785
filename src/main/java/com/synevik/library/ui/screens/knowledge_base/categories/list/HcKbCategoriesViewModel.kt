/*
 * Loads knowledge-base categories and search results from the repository in coroutines and exposes
 * them through LiveData. Each call posts Loading, then the data, then Loaded, or Error carrying
 * the caught exception. Because postValue hands values to the main thread, several posts made
 * before it runs collapse into the last one, so observers may never see Loading.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import kotlinx.coroutines.launch

internal class HcKbCategoriesViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    val state = MutableLiveData<HcKbCategoriesViewState>()
    val categories = MutableLiveData<List<KbCategory>>()
    val searchResults = MutableLiveData<List<KbSearchItem>>()

    fun loadCategories() {
        launch {
            try {
                state.postValue(HcKbCategoriesViewState.Loading)

                val result = repository.getKbCategories()

                // The list is posted before Loaded so that an observer reacting to Loaded can
                // already read the categories.
                categories.postValue(result)

                state.postValue(HcKbCategoriesViewState.Loaded)
            } catch (e: Exception) {
                // On failure, categories keeps whatever list it held before, while search clears
                // its results.
                state.postValue(HcKbCategoriesViewState.Error(e))
            }
        }
    }

    fun search(query: String) {
        launch {
            try {
                state.postValue(HcKbCategoriesViewState.Loading)

                // Posted before Loaded, so the list is in place when Loaded
                // arrives.
                searchResults.postValue(repository.searchKb(query))

                state.postValue(HcKbCategoriesViewState.Loaded)
            } catch (e: Exception) {

                // Results are cleared so that an earlier query's list is not shown next to the
                // error.
                searchResults.postValue(emptyList())

                state.postValue(HcKbCategoriesViewState.Error(e))
            }
        }
    }
}
