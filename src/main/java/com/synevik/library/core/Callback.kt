package com.synevik.library.core

// The result of one of SyneVik's calls, handed to the host.
interface Callback<T> {
    fun onSuccess(result: T?)

    fun onError(message: String)
}
