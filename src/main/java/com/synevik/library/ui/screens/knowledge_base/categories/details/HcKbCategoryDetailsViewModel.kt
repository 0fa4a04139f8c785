/*
 * Loads one knowledge-base category through the repository, maps it into display blocks and
 * publishes the result on two LiveData streams. A successful load posts Loading, then the block
 * list, then Loaded or LoadedEmpty. A failure posts only Error, so the list keeps its previous
 * value.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.ui.models.knowledge_base.CategoryDetailBlock
import kotlinx.coroutines.launch

internal class HcKbCategoryDetailsViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    private var categoryId = -1
    private val stateLiveData = MutableLiveData<HcKbCategoryDetailsViewState>()
    private val categoriesLiveData = MutableLiveData<List<CategoryDetailBlock>>()

    fun loadCategoryDetails(categoryId: Int) {
        // Only negative ids are ignored, so 0 still triggers a load.
        if (categoryId < 0) {
            return
        }

        this.categoryId = categoryId

        launch {
            try {
                // postValue hands each value to the main thread, and values posted before it runs
                // are merged, so an observer may never see Loading if the load finishes quickly.
                stateLiveData.postValue(HcKbCategoryDetailsViewState.Loading)

                val mapper = CategoryDetailBlockMapper()
                val category = repository.getKbCategory(categoryId)
                val categories = mapper.map(category)

                // The list is posted before the final state, and an empty list is still published
                // so the adapter is cleared.
                categoriesLiveData.postValue(categories)

                if (categories.isEmpty()) {
                    stateLiveData.postValue(HcKbCategoryDetailsViewState.LoadedEmpty)
                } else {
                    stateLiveData.postValue(HcKbCategoryDetailsViewState.Loaded)
                }

            } catch (ex: Exception) {
                stateLiveData.postValue(HcKbCategoryDetailsViewState.Error(ex))
            }
        }
    }

    fun getCategories(): MutableLiveData<List<CategoryDetailBlock>> {
        return categoriesLiveData
    }

    fun getState(): MutableLiveData<HcKbCategoryDetailsViewState> {
        return stateLiveData
    }
}
