package com.synevik.library.ui.screens.knowledge_base.base

/**
 * A knowledge-base screen that reloads its content, as after a locale change. The list screens
 * override refresh; the article screen overrides reload, which refresh calls.
 */
internal interface KbRefreshableFragment {
    fun refresh() = reload()
    fun reload() {}
}
