/*
 * Declares a file-private singleton usable as a no-argument function; invoking it does nothing.
 */
package com.synevik.library.utils.views.swipe_back

private object SwipeBackFragmentContainer : () -> Unit {

    override fun invoke() {

    }
}
