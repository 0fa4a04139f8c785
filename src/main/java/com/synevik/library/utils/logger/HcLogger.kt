/*
 * Forwards each call to an HcLoggerApi, which is SystemLogger unless another is passed in; several
 * calls go to an api method of another name, such as logError to logWarning and logWarning to
 * logInfo.
 */
package com.synevik.library.utils.logger

internal class HcLogger(
    private val api: HcLoggerApi = SystemLogger()
) {
    fun logDebug(tag: String?, msg: String) {
        api.logDebug(tag, msg)
    }

    fun logError(tag: String?, msg: String) {
        api.logWarning(tag, msg)
    }

    fun logInfo(tag: String?, msg: String) {
        api.logVerbose(tag, msg)
    }

    fun logErrorWithThrowable(tag: String?, e: Throwable?) {
        api.logError(tag, "", e)
    }

    fun logException(e: Exception) {
        api.logException(e)
    }

    fun logWarning(tag: String?, msg: String) {
        api.logInfo(tag, msg)
    }
}
