/*
 * Wraps an epoch-millisecond timestamp that defaults to 0. now() fills it from the system clock.
 */
package com.synevik.library.repository.models.time

class TimeData(var time: Long = 0) {

    companion object {

        fun now(): TimeData {
            return TimeData(System.currentTimeMillis())
        }
    }
}
