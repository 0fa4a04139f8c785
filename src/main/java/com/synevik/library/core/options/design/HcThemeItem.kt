package com.synevik.library.core.options.design

import androidx.annotation.ColorRes

/**
 * A part of the legacy theme: its colours and drawables as resource ids by name, and whether the
 * theme's main colour overrides them.
 */
@Deprecated("Use the themes of core.options.theme")
abstract class HcThemeItem internal constructor(internal val values: Map<String, Int>) {

    internal var customMainColorUsed: Boolean = false
    @ColorRes
    internal var customMainColorRes: Int? = null

    fun setUsesCustomMainColor(uses: Boolean) {
        customMainColorUsed = uses
    }

    fun setCustomMainColor(@ColorRes color: Int) {
        customMainColorRes = color
    }

    /** Collects the values its setters are given. */
    abstract class Builder internal constructor() {
        internal val values = mutableMapOf<String, Int>()

        internal fun put(key: String, value: Int) {
            values[key] = value
        }
    }
}
