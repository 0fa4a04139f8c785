/*
 * States of the config screen: Loading, Loaded holding the fetched config, Error holding the
 * exception, and LocaleChanged, which setLocale sets.
 */
package com.synevik.library.ui.screens.knowledge_base.base

import com.synevik.library.base.view_state.BaseViewState
import com.synevik.library.ui.models.knowledge_base.KbConfigData

internal sealed class HcKbConfigViewState : BaseViewState {

    object Loading : HcKbConfigViewState()

    class Loaded(
        private val article: KbConfigData
    ) : HcKbConfigViewState()

    class Error(val exception: Exception) : HcKbConfigViewState()

    object LocaleChanged : HcKbConfigViewState()

}
