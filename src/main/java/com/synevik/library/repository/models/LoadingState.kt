/*
 * Models a load as in progress, failed with a message, or loaded with untyped data, each
 * optionally labelled.
 */
package com.synevik.library.repository.models

sealed class LoadingState<T>(private val label: String?) {

    class Loading(label: String? = null) : LoadingState<Any>(label)

    class Error(label: String?, val message: String?) : LoadingState<Any>(label)

    class Loaded<T>(val data: Any?, label: String? = null) : LoadingState<T>(label)

}
