/*
 * Lists the screen states that the categories ViewModel posts; Error carries the exception caught
 * while loading or searching.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.list

import com.synevik.library.base.view_state.BaseViewState

internal sealed class HcKbCategoriesViewState : BaseViewState {
    data object Loaded : HcKbCategoriesViewState()
    data object LoadedEmpty : HcKbCategoriesViewState()
    data object Loading : HcKbCategoriesViewState()
    class Error(val exception: Exception) : HcKbCategoriesViewState()
}
