package com.synevik.library.utils

// Whether the library writes its debug log; off unless the host turns it on.
var loggingEnabled = false

fun isLoggingEnabled() = loggingEnabled
