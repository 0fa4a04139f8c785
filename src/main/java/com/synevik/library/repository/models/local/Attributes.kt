package com.synevik.library.repository.models.local

/** What the library reports about this device and app to the server. */
class Attributes {
    var pushToken: String? = null
    var appVersion: String? = null
    var sdkVersion: String? = null
    var manufacturer: String? = null
    var sessionsCount: Int = 0
    var timeZone: String? = null
    var model: String? = null
    var locale: String? = null
    var osVersion: String? = null
    var networkType: String? = null
    var availableMemory: Long = 0
}
