/*
 * Top-level logging helpers over android.util.Log, named SyneVikLogger for Java callers; only
 * logDebug checks isLoggingEnabled, so errors, warnings and exceptions are written regardless.
 */
@file:JvmName("SyneVikLogger")

package com.synevik.library.utils.logger

import com.synevik.library.utils.isLoggingEnabled

fun logDebug(tag: String, message: Any) {
    if (isLoggingEnabled()) {
        android.util.Log.d(tag, message.toString())
    }
}

fun logError(tag: String, message: Any) {
    android.util.Log.e(tag, message.toString())
}

fun logWarning(tag: String, message: Any) {
    android.util.Log.w(tag, message.toString())
}

fun logException(tag: String, exception: Exception) {
    android.util.Log.e(tag, "", exception)
}
