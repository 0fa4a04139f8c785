/*
 * Keeps the four names as compile-time constants under one nested object, so callers get the
 * strings inlined.
 */
package com.synevik.library.di

// Names of the library's preference files.
internal object Const {
    object Crunch {
        const val SECURE_PREF_NAME = "hc.sdk.sp"
        const val SETTINGS_PREF_NAME = "hc.sdk.settings"
        const val ADVANCED_PREF_NAME = "hc.sdk.settings.a"
        const val CLIENT_PREF_NAME = "hc.sdk.client"
    }
}
