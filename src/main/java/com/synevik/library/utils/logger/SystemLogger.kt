/*
 * Writes HcLoggerApi calls to android.util.Log and writes nothing while isLoggingEnabled returns
 * false, except logException, which prints the stack trace regardless. Several levels go to a Log
 * priority of another name: verbose is written as info, info as warning, and warning as error.
 */
package com.synevik.library.utils.logger

import android.util.Log
import com.synevik.library.utils.isLoggingEnabled

internal class SystemLogger : HcLoggerApi {
    override fun logVerbose(tag: String?, msg: String) {
        if (!isLoggingEnabled()) return
        Log.i(tag, msg)
    }

    override fun logDebug(tag: String?, msg: String) {
        if (!isLoggingEnabled()) return
        Log.d(tag, msg)
    }

    override fun logInfo(tag: String?, msg: String) {
        if (!isLoggingEnabled()) return
        Log.w(tag, msg)
    }

    override fun logException(e: Exception) {
        e.printStackTrace()
    }

    override fun logWarning(tag: String?, msg: String) {
        if (!isLoggingEnabled()) return
        Log.e(tag, msg)
    }

    override fun logError(tag: String?, msg: String, e: Throwable?) {
        if (!isLoggingEnabled()) return
        Log.e(tag, msg, e)
    }
}
