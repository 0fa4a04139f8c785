/*
 * Four screen states. Loaded and LoadedEmpty differ only by list size, and Error carries the
 * exception that the fragment checks by type.
 */
package com.synevik.library.ui.screens.knowledge_base.categories.details

import com.synevik.library.base.view_state.BaseViewState

internal sealed class HcKbCategoryDetailsViewState : BaseViewState {

    object Loading : HcKbCategoryDetailsViewState()

    object Loaded : HcKbCategoryDetailsViewState()

    object LoadedEmpty : HcKbCategoryDetailsViewState()

    class Error(val exception: Exception) : HcKbCategoryDetailsViewState()
}
