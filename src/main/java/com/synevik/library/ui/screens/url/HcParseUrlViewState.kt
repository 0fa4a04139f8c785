/*
 * States of one URL parse: loading, a parsed result, or a failure that holds a fallback ParsedUrl
 * and a nullable exception.
 */
package com.synevik.library.ui.screens.url

import com.synevik.library.ui.models.url.ParsedUrl

sealed class HcParseUrlViewState {
    data object Loading : HcParseUrlViewState()
    class Data(val data: ParsedUrl) : HcParseUrlViewState()
    class Error(val data: ParsedUrl, val exception: Exception?) : HcParseUrlViewState()
}
