/*
 * Runs a suspending call again after each failure except HTTP responses with codes 400 to 999,
 * which are passed to checkRequestError and then given one last call. Between tries the wait grows
 * by factor up to maxDelay.
 */
package com.synevik.library.utils.extensions

import kotlinx.coroutines.delay
import retrofit2.HttpException

suspend fun <T> retryIO(
    attempts: Int = 20,
    initialDelay: Long = 500L,
    maxDelay: Long = 1000L,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    var currentDelay = initialDelay
    // The last of the attempts runs outside this loop at the return below, so its exception
    // reaches the caller; with attempts of 1 or less the loop is skipped.
    repeat(attempts - 1) {
        try {
            return block()
        } catch (e: Exception) {
            // Client and server errors are not retried: check them, then make one final attempt
            if (e is HttpException && ((e.code() / 400 == 1) || (e.code() / 500 == 1) || (e.code() == 999))) {
                e.checkRequestError()
                return block()
            }
            e.printStackTrace()
        }
        delay(currentDelay)
        // With the defaults the waits are 500 ms, then 1000 ms, and every later wait stays at the
        // 1000 ms cap.
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }
    return block()
}
