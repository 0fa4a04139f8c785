/*
 * Logging contract with one tag-and-message method per level; logError also takes a Throwable, and
 * logException takes only an exception.
 */
package com.synevik.library.utils.logger;

public interface HcLoggerApi {

    void logVerbose(String tag, String message);

    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void logWarning(String tag, String message);

    void logError(String tag, String message, Throwable tr);

    void logException(Exception e);
}
