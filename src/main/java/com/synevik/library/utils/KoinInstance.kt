package com.synevik.library.utils

import org.koin.core.Koin
import org.koin.core.KoinApplication

// The library's own Koin container, apart from any the host app starts; set when the library starts it.
var syneVikKoinApplication: KoinApplication? = null

fun getKoinInstance(): Koin = syneVikKoinApplication?.koin ?: error("The chat library has not been initialised")
