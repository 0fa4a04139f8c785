package com.synevik.library.utils

/** Whether the library writes its debug and info logs; off until the host turns it on. */
@Volatile
internal var loggingEnabled: Boolean = false

fun isLoggingEnabled(): Boolean = loggingEnabled
